/*
 * Stores each parsed reply frame under its two-letter command and then tells the presenter, whose
 * handler can read the reply back through getResponse. Each slot keeps only the latest frame for
 * its command, so a repeated reply replaces the earlier one. onDestroy empties the slots and drops
 * the presenter.
 */
package com.evvolin.kiosoft2.refactor.bt.impl;

import com.evvolin.kiosoft2.refactor.bt.IBTMainModel;
import com.evvolin.kiosoft2.refactor.bt.IBTMainPresenter;
import com.evvolin.kiosoft2.refactor.bt.response.ARResponse;
import com.evvolin.kiosoft2.refactor.bt.response.CSResponse;
import com.evvolin.kiosoft2.refactor.bt.response.VIResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parsed replies of the handshake, one slot per command.
 */
public class BTMainModel implements IBTMainModel {

    public IBTMainPresenter presenter;

    public Map<String, Object> responses = new HashMap<>();

    public BTMainModel(IBTMainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Parses a whole reply frame (STX..ETX) into its slot and hands it to the presenter.
     */
    public void onFrame(byte[] frame) {
        // Bytes 3 and 4 hold the command, decoded with the default charset. A frame shorter than 5
        // bytes makes this String constructor throw.
        String cmd = new String(frame, 3, 2);
        switch (cmd) {
            // The reply is stored before its handler runs, so a handler that calls getResponse
            // sees this frame.
            case "VI":
                responses.put(cmd, new VIResponse(frame));
                presenter.handleVI();
                break;
            case "CS":
                responses.put(cmd, new CSResponse(frame));
                presenter.handleCS();
                break;
            case "AR":
                responses.put(cmd, new ARResponse(frame));
                presenter.handleAR();
                break;
            // AE frames share the single-status-byte layout that ARResponse reads, but they keep
            // their own slot and handler.
            case "AE":
                responses.put(cmd, new ARResponse(frame));
                presenter.handleAE();
                break;
            // Other commands are neither stored nor passed on to the presenter.
            default:
                break;
        }
    }

    @Override
    public Object getResponse(String cmd) {
        return responses.get(cmd);
    }

    @Override
    public void onDestroy() {
        // After this call, getResponse returns null for every command.
        responses.clear();
        presenter = null;
    }
}
