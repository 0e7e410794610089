package com.torrovan.sam.render;

/**
 * Registry of map renderers (ClientContext.getRendererRegistry). The map draws tiles only.
 */
public class RendererRegistry {
}
