package com.torrovan.sam;

/**
 * Items a map layer adds to the context menu of an object (see SamMapLayer.populateObjectContextMenu).
 */
public class ContextMenuAdapter {
}
