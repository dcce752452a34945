/*
 * A RecordFragment fixed to type "1", which selects the received-envelopes endpoint.
 */
package com.selvalio.im.ui.activity.redenvelope.record.receive;

import com.selvalio.im.ui.activity.redenvelope.record.RecordFragment;

/**
 * 我收到的红包
 */
public class ReceiveFragment extends RecordFragment {

    public ReceiveFragment() {
        super("1");
    }
}
