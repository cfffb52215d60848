// Stand-in for the app's own backend: sharing a run to the user's feed. The user's own run becomes a feed
// post of a run record (trace type 12) holding the run's route id, distance and time.
package backend;

import java.util.Map;

final class Share {

    /** TrackEntity's type of a post that is a run record. */
    private static final int TRACE_RUN_RECORD = 12;

    private Share() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("shareByRouteId_W", r -> {
            Map<String, Object> run = st.get("run", r.lng("routeId"));
            if (run == null || Store.num(run.get("userId")) != r.userId()) {
                return Accounts.status(1);
            }
            st.insert("trace", Store.row("userId", r.userId(), "traceType", TRACE_RUN_RECORD, "content", "",
                    "siteName", Store.str(run.get("startCity")), "time", Weeks.now(), "routeId", run.get("id"),
                    "recordMileage", run.get("distance"), "recordTimespan", run.get("duration")));
            return Accounts.status(0);
        });
    }
}
