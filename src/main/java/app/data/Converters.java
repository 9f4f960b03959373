/*
 * Turns lists of distance splits, activity segments and logbook locations into JSON text with
 * Gson, and back again. Each writer has a reader partner that uses the same list TypeToken, so a
 * list written by one reads back as the same element class. In every method, null input gives null
 * output. Each call creates its own Gson, so no state is shared between calls.
 */
package app.data;

import app.workout.model.DistanceSplit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class Converters {

  /**
   * The methods are all static, so this instance carries no state.
   */
  public static final Converters instance = new Converters();

  public static final String goalsToJson(List<DistanceSplit> goals) {
    Type type = new TypeToken<List<? extends DistanceSplit>>() {}.getType();
    return goals != null ? new Gson().toJson(goals, type) : null;
  }

  public static final String splitsToJson(List<ActivitySegment> splits) {
    Type type = new TypeToken<List<? extends ActivitySegment>>() {}.getType();
    return splits != null ? new Gson().toJson(splits, type) : null;
  }

public static final String lapsToJson(List<LogbookLocation> laps) {
    Type type = new TypeToken<List<? extends LogbookLocation>>() {}.getType();
    return laps != null ? new Gson().toJson(laps, type) : null;
}

  public static final List<DistanceSplit> jsonToGoals(String json) {
    // The anonymous TypeToken subclass captures the generic list type, which Gson needs to build
    // DistanceSplit elements instead of generic maps.
    Type type = new TypeToken<List<? extends DistanceSplit>>() {}.getType();
    return json != null ? new Gson().fromJson(json, type) : null;
  }

  public static final List<ActivitySegment> jsonToSplits(String json) {
    Type type = new TypeToken<List<? extends ActivitySegment>>() {}.getType();
    return json != null ? new Gson().fromJson(json, type) : null;
  }

public static final List<LogbookLocation> jsonToLaps(String json) {
    Type type = new TypeToken<List<? extends LogbookLocation>>() {}.getType();
    return json != null ? new Gson().fromJson(json, type) : null;
}
}
