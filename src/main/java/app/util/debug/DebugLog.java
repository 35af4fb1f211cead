/*
 * Static debugging helpers that turn stack traces, Bundles, arbitrary objects and timestamps into
 * text, and that append timestamped messages to a file on external storage. writeToFile opens one
 * shared append-mode stream on first use, keeps it for later calls, and uses formatTime to build
 * each entry's header. The level-named logging methods at the end have empty bodies, so calls to
 * them produce no output, including the logAll call that bundleToString makes on failure.
 */
package app.util.debug;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import app.StringDecoder;

/**
 * Simple logging wrapper.
 */
public final class DebugLog {

	public static final boolean DEBUG_ENABLED = false;

	public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * Opened lazily by writeToFile and not closed in this class; every later write goes through
	 * this one stream.
	 */
	private static FileOutputStream logStream;

	private DebugLog() {
	}

	// Useful methods for tracing code execution

	public static final void logStackTrace(String tag) {
		// A new Throwable captures the current thread's call stack, starting with this method's
		// own frame, and each frame becomes one info-level log line.
		StackTraceElement[] frames = (new Throwable()).getStackTrace();

		for (StackTraceElement frame : frames) {
			Log.i(tag, frame.getMethodName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + frame.getClassName()
					);
		}
	}

    public static String formatTime(Long time) {
        // Values under 10,000,000,000 are taken as seconds: 1,700,000,000 becomes
        // 1,700,000,000,000 ms, while a millisecond value such as 1,700,000,000,000 passes through
        // unchanged.
        if (time < 10000000000L) { // if timestamp given in seconds, convert to millis
            time = time * 1000;
        }
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads, because that class is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return formatter.format(new Date(time));
    }

	public final static String bundleToString(Bundle bundle) {
		if (bundle == null) {
			return StringDecoder.decode(new byte[]{}, new byte[]{});
		}

		StringBuilder sb = new StringBuilder();

		// Any exception while reading keys or values stops the loop, and the text built so far is
		// returned.
		try {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				sb.append(key).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(bundle.get(key)).append("\n");
			}
		} catch (Exception e) {
			logAll(TAG, e);
		}

		return sb.toString();
	}

	public static void writeToFile(String msg) {

		// Any failure, such as the file failing to open, is printed and swallowed, so callers
		// never see it.
		try {
			// The null check is repeated inside the lock so that threads racing on first use
			// create only one stream.
			if (logStream == null) {
				synchronized (DebugLog.class) {
					if (logStream == null)
						logStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
								StringDecoder.decode(new byte[]{}, new byte[]{})),
								true);
				}
			}
			// Each entry is a line with the formatted time, then the message line, and the flush
			// pushes the entry to the file before the method returns.
			logStream
					.write(String.valueOf(
							DebugLog.formatTime(System.currentTimeMillis())
									+ StringDecoder.decode(new byte[]{}, new byte[]{}))
							.getBytes());
			logStream.write("\n".getBytes());
			logStream.write(msg.getBytes());
			logStream.write("\n".getBytes());
			logStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final static void logCurrentStack() {
		logStackTrace(TAG);
	}

	public static String getStackString(Throwable throwable) {
		return Log.getStackTraceString(throwable);
	}

	public static String objectToString(Object obj) {
		if (obj == null) {
			return StringDecoder.decode(new byte[]{}, new byte[]{});
		}

		StringBuffer errorMessage = new StringBuffer();
		// An exception from reflection ends the loop silently, and the partial text is returned.
		try {
			// getDeclaredFields covers only the fields declared on the object's own class,
			// including private ones made readable by setAccessible; inherited fields are left
			// out.
			Field[] fields = obj.getClass().getDeclaredFields();
			for (Field f : fields) {
				f.setAccessible(true);
				Object value = f.get(obj);
				if (value != null && value.getClass().isArray()) {
					value = Arrays.asList(value);
				}
				errorMessage.append(f.getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(value)
						.append("\n");
			}
		} catch (Exception e) {
		}
		return errorMessage.toString();
	}

	// Logging methods; all of them are no-ops
    public static final void logVerbose(Object message) {
    }

    public static final void logDebug(Object tag, Object message) {
    }

    public static final void logWarning(Object message) {
    }

    public static final void logError(Object tag, Object message, Throwable throwable) {
    }

    public static final void logInfo(Object message) {
    }

    public static final void logTagged(Object tag, Object message) {
    }

    public static final void logTaggedError(Object tag, Object message, Throwable throwable) {
    }

    public static final void setEnabled(boolean enabled) {
		// Doesn't actually alter enabled state
    }

    public static final void logPrint(Object message) {
    }

    public static final void logMessage(Object tag, Object message) {
    }

    public static final void logNotice(Object tag, Object message) {
    }

    public static final void logAll(Object... messages) {
	}

	public final static void logOutput(Object type) {
	}

}
