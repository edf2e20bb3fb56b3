// Replacement for the app's runtime library: raises <event>_tick every interval while enabled.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class Timer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BA ba;
	private String eventName;
	private long interval;
	private boolean enabled;
	private final Runnable tick = new Runnable() {
		public void run() {
			if (enabled) {
				handler.postDelayed(this, interval);
				ba.raiseEvent(Timer.this, eventName + "_tick");
			}
		}
	};

	public void Initialize(BA ba, String eventName, long interval) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase();
		this.interval = interval;
	}

	public void setEnabled(boolean enabled) {
		handler.removeCallbacks(tick);
		this.enabled = enabled;
		if (enabled)
			handler.postDelayed(tick, interval);
	}
}
