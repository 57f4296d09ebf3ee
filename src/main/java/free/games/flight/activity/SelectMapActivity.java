/*
 * Builds the map choice screen: it lists three maps, inflates its layout into the base's dynamic
 * content, and gives five buttons menu listeners that get this activity and the button's index.
 * The map at mapIndex, which starts at 0 (the grass map), is shown by its name.
 */
package free.games.flight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.listeners.MenuClickListener;

import free.games.flight.R;

import game.ui.AudioBaseActivity;

import java.util.ArrayList;

import maps.MapEntry;

/**
 * Map selection: step through the maps and start the one shown.
 */
public final class SelectMapActivity extends AudioBaseActivity {
    public final ArrayList maps = new ArrayList();
    public int mapIndex;
    public TextView mapName;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        maps.add(new MapEntry(R.string.map_grass, R.layout.gameplay_grass));
        maps.add(new MapEntry(R.string.map_desert, R.layout.gameplay_desert));
        maps.add(new MapEntry(R.string.map_aircraft_carrier, R.layout.gameplay_aircraft_carrier));
        final View content = getLayoutInflater().inflate(R.layout.activity_select_map, binding.dynamicContent, false);
        setCurrentScreen(() -> content);
        mapName = content.findViewById(R.id.mapName);
        // The array order sets each listener's kind: 0 start, 1 next, 2 previous, 3 settings, 4
        // leaderboard, so reordering changes what a button does.
        int[] buttons = {R.id.startButton, R.id.nextButton, R.id.previousButton, R.id.settingsButton, R.id.leaderboardButton};
        for (int kind = 0; kind < buttons.length; kind++) {
            content.findViewById(buttons[kind]).setOnClickListener(new MenuClickListener(this, kind));
        }
        // mapName has to be found before this call, because showMap writes into it.
        showMap((MapEntry) maps.get(mapIndex));
    }

    public void showMap(MapEntry map) {
        mapName.setText(map.nameRes);
    }
}
