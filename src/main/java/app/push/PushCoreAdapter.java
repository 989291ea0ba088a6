/*
 * Builds a PushBase from the pushBase held in the given PushConfig.
 */
package app.push;

import push.config.PushConfig;

public class PushCoreAdapter extends PushBase {

    public PushCoreAdapter(PushConfig pushConfig) {
        super(pushConfig.pushBase);
    }
}
