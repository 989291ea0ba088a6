/*
 * Contract for filling in fields of a PushRegistration in place.
 */
package app.push;

public interface Enricher {

    void enrich(PushRegistration registration);

}
