// Stand-in for RongCloud's bundled EventBus (io.rong.eventbus), written for this project: hands on to
// the served greenrobot EventBus 2.4 (register, unregister, post to onEvent*/onEventMainThread methods).
package io.rong.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() { return DEFAULT; }
}
