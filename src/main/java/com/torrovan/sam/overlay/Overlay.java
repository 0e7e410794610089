package com.torrovan.sam.overlay;

import com.torrovan.sam.views.SamMapLayer;

/**
 * A map layer kept by the OverlayManager (markers, images): drawn above the map's layers in the
 * order the manager holds them, the last added on top.
 */
public abstract class Overlay extends SamMapLayer {
}
