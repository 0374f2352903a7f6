// Stand-in for Create's KineticBlockEntity: speed, network stress and capacity of a rotating block.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    /** Networks by level and id (Create's torque propagator keeps these). */
    private static final Map<Level, Map<Long, KineticNetwork>> NETWORKS = new WeakHashMap<>();

    public Long network;
    public BlockPos source;
    protected float speed;
    protected float capacity;
    protected float stress;
    protected boolean overStressed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;
    protected int networkSize;
    protected boolean wasMoved;

    public KineticBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void tick() {
        // Create's tick also checks the speed source and runs kinetic effects, while this stub
        // adds nothing to the parent's tick.
        super.tick();
    }

    /** Stores what the network handed over; overstressed when stress exceeds capacity. */
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        this.capacity = maxStress;
        this.stress = currentStress;
        this.networkSize = networkSize;
        boolean overStressed = maxStress < currentStress && IRotate.StressImpact.isEnabled();
        setChanged();
        if (overStressed != this.overStressed) {
            this.overStressed = overStressed;
            // In Create a flip of the flag also calls onSpeedChanged with the speed from before
            // it, but here only the data is sent.
            sendData();
        }
    }

    public float calculateStressApplied() {
        float impact = (float) BlockStressValues.getImpact(getBlockState().getBlock());
        this.lastStressApplied = impact;
        return impact;
    }

    public float calculateAddedStressCapacity() {
        float added = (float) BlockStressValues.getCapacity(getBlockState().getBlock());
        this.lastCapacityProvided = added;
        return added;
    }

    public float getSpeed() {
        if (overStressed) return 0;
        return getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Called by whoever set a new speed; marks the block entity changed. */
    public void onSpeedChanged(float previousSpeed) {
        setChanged();
    }

    public boolean hasSource() {
        return source != null;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    public KineticNetwork getOrCreateNetwork() {
        if (network == null) return null;
        return NETWORKS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(network, id -> new KineticNetwork());
    }

    /** Leaves the old network and joins the one with this id (none for null). */
    public void setNetwork(Long networkIn) {
        if (Objects.equals(network, networkIn)) return;
        if (network != null) getOrCreateNetwork().remove(this);
        network = networkIn;
        setChanged();
        if (networkIn != null) getOrCreateNetwork().add(this);
    }

    public void warnOfMovement() {
        wasMoved = true;
    }

    public void clearKineticInformation() {
        speed = 0;
        source = null;
        network = null;
        overStressed = false;
        stress = 0;
        capacity = 0;
        lastStressApplied = 0;
        lastCapacityProvided = 0;
    }

    @Override
    public void setRemoved() {
        // On the server, Create also detaches the block from its kinetic neighbours here, while
        // this stub only leaves the network.
        if (hasNetwork()) getOrCreateNetwork().remove(this);
        super.setRemoved();
    }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        if (!IRotate.StressImpact.isEnabled()) return false;
        float impact = calculateStressApplied();
        if (impact == 0) return false;
        tooltip.add(Component.translatable("create.gui.goggles.kinetic_stats"));
        tooltip.add(Component.translatable("create.tooltip.stressImpact", impact * Math.abs(getTheoreticalSpeed())));
        return true;
    }

    /** Speed ratio to a neighbour this block links specially; 0 leaves the ordinary rules. */
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo, BlockPos diff,
            boolean connectedViaAxes, boolean connectedViaCogs) {
        return 0;
    }

    /** Adds the four diagonal neighbours in the plane across the axis when the block links diagonally. */
    public List<BlockPos> addPropagationLocations(IRotate block, BlockState state, List<BlockPos> neighbours) {
        if (!canPropagateDiagonally(block, state)) return neighbours;
        Direction.Axis axis = block.getRotationAxis(state);
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++)
                    if (axis.choose(x, y, z) == 0 && x * x + y * y + z * z == 2) neighbours.add(worldPosition.offset(x, y, z));
        return neighbours;
    }

    protected boolean canPropagateDiagonally(IRotate block, BlockState state) {
        return ICogWheel.isSmallCog(state) || ICogWheel.isLargeCog(state);
    }

    protected boolean isNoisy() {
        return true;
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // Unlike Create, the speed source and added capacity are not written here, so after a
        // reload hasSource is false and the last capacity reads as 0.
        compound.putFloat("Speed", speed);
        if (hasNetwork()) {
            CompoundTag tag = new CompoundTag();
            tag.putLong("Id", network);
            tag.putFloat("Stress", stress);
            tag.putFloat("Capacity", capacity);
            tag.putInt("Size", networkSize);
            tag.putFloat("AddedStress", lastStressApplied);
            compound.put("Network", tag);
        }
        super.write(compound, registries, clientPacket);
        if (clientPacket && overStressed) compound.putBoolean("Overstressed", true);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // Create clears the kinetic fields before reading, but here they are not cleared, so a tag
        // without Network keeps the earlier network, stress and capacity.
        speed = compound.getFloat("Speed");
        if (compound.contains("Network")) {
            CompoundTag tag = compound.getCompound("Network");
            network = tag.getLong("Id");
            stress = tag.getFloat("Stress");
            capacity = tag.getFloat("Capacity");
            networkSize = tag.getInt("Size");
            lastStressApplied = tag.getFloat("AddedStress");
        }
        overStressed = clientPacket ? compound.getBoolean("Overstressed") : capacity < stress && IRotate.StressImpact.isEnabled();
        super.read(compound, registries, clientPacket);
    }
}
