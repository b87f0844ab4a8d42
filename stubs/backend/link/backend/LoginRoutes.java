/*
 * Part of the backend replacement (see BackendServer): sign-in, a plain stand-in. The seeded
 * users' names and passwords are accepted and anything else refused; each sign-in gets a new token.
 */
package link.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

class LoginRoutes {

    static void register(BackendServer server) {
        Records records = server.records;
        server.route("login", "login", request -> {
            for (JsonObject user : records.all("users")) {
                if (user.get("name").getAsString().equalsIgnoreCase(request.get("user", ""))
                        && user.get("password").getAsString().equals(request.get("password"))) {
                    return signedIn(records, user, true);
                }
            }
            return BackendServer.result(false, "The user name or password is not correct.");
        });
        server.route("login", "reset_pin", request -> {
            JsonObject user = records.find("users", "id", request.get("aid", ""));
            if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
                return BackendServer.result(false, "The password is not correct.");
            }
            return signedIn(records, user, false);
        });
    }

    /**
     * The user, without the password, the nursery's region (which learning framework it follows)
     * and its options (the sections switched on per area: children, staff, other).
     */
    private static JsonObject signedIn(Records records, JsonObject user, boolean newToken) {
        JsonObject answer = BackendServer.result(true, null);
        answer.add("region", records.all("settings").get(0).get("region"));
        answer.add("options", records.all("settings").get(0).get("options"));
        JsonObject model = user.deepCopy();
        model.remove("password");
        answer.add("user", model);
        if (newToken) answer.addProperty("token", UUID.randomUUID().toString());
        return answer;
    }
}
