/*
 * Builds a PushBase from the pushBase held in the given PushOptions.
 */
package app.push;

import push.config.PushOptions;

public class PushBridge extends PushBase {

    public PushBridge(PushOptions config) {
        super(config.pushBase);
    }

}
