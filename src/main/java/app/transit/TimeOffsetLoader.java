/*
 * Periodic task whose next time value is the current server time from ServerClock.
 */
package app.transit;

public final class TimeOffsetLoader extends PeriodicTask {

    public TimeOffsetLoader(TimeCallback callback) {
        super(callback);
    }

    @Override
    protected long nextTime() {
        return ServerClock.getInstance().currentServerTime();
    }

}
