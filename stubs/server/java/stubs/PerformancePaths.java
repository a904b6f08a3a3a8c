package stubs;

import com.google.gson.JsonObject;

/**
 * The school server stand-in's paths of results and the password change.
 */
class PerformancePaths extends PathGroup {

    PerformancePaths(JsonObject data) {
        super(data);
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        switch (path) {
            default:
                return null;
        }
    }
}
