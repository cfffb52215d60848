/*
 * Lists races as checkboxes whose ticks are written straight back into the race objects as isCheck
 * 1 or 0, so the selection lives in the data and not in the views.
 */
package com.neusoft.core.ui.adapter.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.neusoft.R;
import com.neusoft.core.entity.user.RaceListEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;

/**
 * Races the user can mark as taken part in; ticking a row sets the race's isCheck to 1.
 */
public class JoinGamesAdapter extends CommonAdapter<RaceListEntity.RaceListBean> {

    public JoinGamesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox cbxRace;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_join_games, null);
            cbxRace = (CheckBox) convertView.findViewById(R.id.cbx_race);
            // The CheckBox is kept as the tag; a recycled row gets new text, state and listener
            // below.
            convertView.setTag(cbxRace);
        } else {
            cbxRace = (CheckBox) convertView.getTag();
        }
        final RaceListEntity.RaceListBean race = mData.get(position);
        cbxRace.setOnClickListener(null);
        cbxRace.setText(race.getName());
        // Only isCheck 1 shows as ticked; any other value shows unticked.
        cbxRace.setChecked(race.getIsCheck() == 1);
        cbxRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked is the new
                // state; the listener holds this row's race and is replaced on each bind.
                race.setIsCheck(((CheckBox) v).isChecked() ? 1 : 0);
            }
        });
        return convertView;
    }
}
