package com.telvonix.sdk.listen;

/**
 * Runs once the player has agreed to the protocol.
 */
public interface ITPFAgreeProtocolListener {
    void onAgree();
}
