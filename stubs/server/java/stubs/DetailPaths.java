package stubs;

import com.google.gson.JsonObject;

/**
 * The school server stand-in's paths of work and notice details and comments.
 */
class DetailPaths extends PathGroup {

    DetailPaths(JsonObject data) {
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
