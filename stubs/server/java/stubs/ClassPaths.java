package stubs;

import com.google.gson.JsonObject;

/**
 * The school server stand-in's paths of class lists, student lists and search.
 */
class ClassPaths extends PathGroup {

    ClassPaths(JsonObject data) {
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
