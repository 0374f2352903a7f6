// Stand-in for Create's BeltBlockEntity: a belt segment knowing its controller, its index, the belt length and its dye.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no item inventory, unlike Create's belt entity, which carries the stacks moving along the
 * belt.
 */
public class BeltBlockEntity extends KineticBlockEntity {
    public int beltLength;
    public int index;
    public Optional<DyeColor> color = Optional.empty();
    protected BlockPos controller;

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Ends and inner pulleys hold a shaft; plain middle segments do not. */
    public boolean hasPulley() {
        return AllBlocks.BELT.has(getBlockState()) && getBlockState().getValue(BeltBlock.PART) != BeltPart.MIDDLE;
    }

    public boolean isController() {
        return controller != null && controller.equals(worldPosition);
    }

    public BeltBlockEntity getControllerBE() {
        if (controller == null || level == null) return null;
        return level.getBlockEntity(controller) instanceof BeltBlockEntity belt ? belt : null;
    }

    public void setController(BlockPos controller) {
        this.controller = controller;
    }

    @Override
    public void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        if (controller != null) {
            CompoundTag pos = new CompoundTag();
            pos.putInt("X", controller.getX());
            pos.putInt("Y", controller.getY());
            pos.putInt("Z", controller.getZ());
            compound.put("Controller", pos);
        }
        compound.putBoolean("IsController", isController());
        compound.putInt("Length", beltLength);
        compound.putInt("Index", index);
        color.ifPresent(dye -> compound.putString("Dye", dye.name()));
        super.write(compound, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        if (compound.getBoolean("IsController")) controller = worldPosition;
        else if (compound.contains("Controller")) {
            CompoundTag pos = compound.getCompound("Controller");
            controller = new BlockPos(pos.getInt("X"), pos.getInt("Y"), pos.getInt("Z"));
        }
        index = compound.getInt("Index");
        beltLength = compound.getInt("Length");
        color = compound.contains("Dye") ? Optional.of(DyeColor.valueOf(compound.getString("Dye"))) : Optional.empty();
    }
}
