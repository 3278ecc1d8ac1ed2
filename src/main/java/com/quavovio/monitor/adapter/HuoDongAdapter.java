/*
 * Shows campaign names as popup rows, reading the same CampaignBean.DateBean fields as
 * FilterGridHdmcAdapter.
 */
package com.quavovio.monitor.adapter;

import com.quavovio.monitor.bean.CampaignBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Campaign names of the 活动 popup.
 */
public class HuoDongAdapter extends ChoiceAdapter<CampaignBean.DateBean> {

    public HuoDongAdapter(RenWuFragment renWuFragment, List<CampaignBean.DateBean> sampleBeen) {
        // false picks the item_mtgg row layout.
        super(renWuFragment, sampleBeen, false);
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
