package unnamed;

import android.content.Intent;

public class TimingPublishIntent extends Intent {

    private long timingMillis;

    public TimingPublishIntent(long timingMillis) {
        super();
        this.timingMillis = timingMillis;
        putExtra("timing", timingMillis);
        setAction("com.example.share.ACTION_TIMING_PUBLISH");
    }

    @Override
    public boolean filterEquals(Intent other) {
        return other instanceof TimingPublishIntent
                && ((TimingPublishIntent) other).timingMillis == timingMillis;
    }
}
