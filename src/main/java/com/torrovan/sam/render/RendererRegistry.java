package com.torrovan.sam.render;

/**
 * Registry of map renderers. The map draws tiles only, so it holds the one renderer name in use.
 */
public class RendererRegistry {
	public static final String DEFAULT_RENDER = "default";

	private String currentSelectedRenderer = DEFAULT_RENDER;

	public String getCurrentSelectedRenderer() {
		return currentSelectedRenderer;
	}

	public void setCurrentSelectedRenderer(String name) {
		this.currentSelectedRenderer = name;
	}
}
