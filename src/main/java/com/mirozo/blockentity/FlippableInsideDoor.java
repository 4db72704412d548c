package com.mirozo.blockentity;

/**
 * Interface for door BlockEntities that support the inside door flip feature.
 */
public interface FlippableInsideDoor {

    /**
     * Returns whether the inside door has been flipped.
     * @return true if flipped, false for normal
     */
    boolean isInsideFlipped();

    /**
     * Toggles the inside flip state.
     */
    void toggleInsideFlipped();
}
