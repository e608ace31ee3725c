// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.InputProvider: an input bar
// add-on; ExtendProvider is one entry of the "more" panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private final RongContext context;

    protected InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public abstract static class ExtendProvider extends InputProvider {

        protected ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
