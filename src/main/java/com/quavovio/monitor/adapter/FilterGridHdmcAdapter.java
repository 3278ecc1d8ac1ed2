/*
 * Lists campaign names as framed chips in the filter drawer, using the same beans as
 * HuoDongAdapter.
 */
package com.quavovio.monitor.adapter;

import com.quavovio.monitor.bean.CampaignBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Chip grid of the filter drawer for campaign names.
 */
public class FilterGridHdmcAdapter extends ChoiceAdapter<CampaignBean.DateBean> {

    public FilterGridHdmcAdapter(RenWuFragment renWuFragment, List<CampaignBean.DateBean> sampleBeen) {
        // true picks the chip layout; selection is the bean's client-side selected flag.
        super(renWuFragment, sampleBeen, true);
    }

    @Override
    String getName(CampaignBean.DateBean bean) {
        return bean.getName();
    }

    @Override
    boolean isSelected(CampaignBean.DateBean bean) {
        return bean.isSelected();
    }
}
