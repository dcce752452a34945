/*
 * A RecordFragment fixed to type "2", so it queries the sent-envelopes endpoint.
 */
package com.selvalio.im.ui.activity.redenvelope.record.send;

import com.selvalio.im.ui.activity.redenvelope.record.RecordFragment;

/**
 * 我发出的红包
 */
public class SendFragment extends RecordFragment {

    public SendFragment() {
        super("2");
    }
}
