/*
 * Lists DistanceBean choices as popup rows, with the label from getFlag and the selection from
 * isSelect.
 */
package com.quavovio.monitor.adapter;

import com.quavovio.monitor.bean.DistanceBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Distance choices of the 距离 popup.
 */
public class DistanceAdapter extends ChoiceAdapter<DistanceBean> {

    public DistanceAdapter(RenWuFragment renWuFragment, List<DistanceBean> sampleBeen) {
        // false selects the item_mtgg row layout with its marker and underline.
        super(renWuFragment, sampleBeen, false);
    }

    @Override
    String getName(DistanceBean bean) {
        return bean.getFlag();
    }

    @Override
    boolean isSelected(DistanceBean bean) {
        return bean.isSelect();
    }
}
