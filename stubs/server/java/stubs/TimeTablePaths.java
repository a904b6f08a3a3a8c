package stubs;

import com.google.gson.JsonObject;

/**
 * The school server stand-in's paths of timetables.
 */
class TimeTablePaths extends PathGroup {

    TimeTablePaths(JsonObject data) {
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
