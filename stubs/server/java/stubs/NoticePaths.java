package stubs;

import com.google.gson.JsonObject;

/**
 * The school server stand-in's paths of notices, homework lists and notifications.
 */
class NoticePaths extends PathGroup {

    NoticePaths(JsonObject data) {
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
