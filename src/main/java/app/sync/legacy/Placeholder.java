/*
 * Empty public class with no fields or methods; nothing in it runs.
 */
package app.sync.legacy;

public class Placeholder {
}
