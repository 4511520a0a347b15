package app.crash;

import org.json.JSONObject;

import w3.s_2;

public interface CrashReporter {

    public final class CrashReporterDefaults {
        /**
         * Fills in defaults for processCrashWithTimeout: bit 2 of the mask set means the flag was
         * left out, and it then becomes false.
         */
        public static Object processCrashWithTimeout$default(CrashReporter crashReporter, JSONObject json, boolean flag, a4.d_2 continuation, int mask, Object obj) {
            // A non-null marker means a super call, and that cannot take default arguments here.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: processCrashWithTimeout");
            }
            if ((mask & 2) != 0) {
                flag = false;
            }
            return crashReporter.processCrashWithTimeout(json, flag, continuation);
        }
    }

    Object clearCrashes(a4.d_2<? super s_2> continuation);

    Object hasPendingCrashes(a4.d_2<? super Boolean> continuation);

    Object processCrashWithTimeout(JSONObject json, boolean flag, a4.d_2<? super s_2> continuation);

    Object sendPendingCrashes(a4.d_2<? super s_2> continuation);
}
