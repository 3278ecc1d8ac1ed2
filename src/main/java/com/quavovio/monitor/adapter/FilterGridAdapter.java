/*
 * Lists media or city names as framed chips, with the label from getChName.
 */
package com.quavovio.monitor.adapter;

import com.quavovio.monitor.bean.MediaAndCityBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Chip grid of the filter drawer for media and city names.
 */
public class FilterGridAdapter extends ChoiceAdapter<MediaAndCityBean.DateBean> {

    public FilterGridAdapter(RenWuFragment renWuFragment, List<MediaAndCityBean.DateBean> sampleBeen) {
        // true selects the item_filter_grid chip layout.
        super(renWuFragment, sampleBeen, true);
    }

    @Override
    String getName(MediaAndCityBean.DateBean bean) {
        return bean.getChName();
    }

    @Override
    boolean isSelected(MediaAndCityBean.DateBean bean) {
        return bean.isSelected();
    }
}
