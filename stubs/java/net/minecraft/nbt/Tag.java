// Stand-in for Minecraft's Tag: an NBT value, known by its type id.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;

    byte getId();
}
