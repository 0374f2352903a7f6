// Stand-in for Minecraft's Minecraft: the client singleton and its model manager.
package net.minecraft.client;

import net.minecraft.client.resources.model.ModelManager;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    private final ModelManager modelManager = new ModelManager();

    private Minecraft() {}

    public static Minecraft getInstance() {
        return instance;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }
}
