// Stand-in for Create's BeltConnectorItem: joins two shafts in line with a belt, up to the belt length limit.
package com.simibubi.create.content.kinetics.belt.item;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltPart;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BeltConnectorItem extends BlockItem {
    /** Create's default maxBeltLength setting. */
    private static final int MAX_BELT_LENGTH = 20;

    public BeltConnectorItem(Properties properties) {
        super(AllBlocks.BELT.get(), properties);
    }

    /** First use remembers the shaft on the stack; the second joins it to this shaft when they can connect. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        if (player != null && player.isShiftKeyDown()) {
            stack.remove(AllDataComponents.BELT_FIRST_SHAFT);
            return InteractionResult.SUCCESS;
        }
        Level world = context.getLevel();
        BlockPos pos = context.getClickedPos();
        boolean validAxis = validateAxis(world, pos);
        if (world.isClientSide) return validAxis ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        if (!validAxis) return InteractionResult.FAIL;
        BlockPos first = stack.get(AllDataComponents.BELT_FIRST_SHAFT);
        if (first == null) {
            stack.set(AllDataComponents.BELT_FIRST_SHAFT, pos.immutable());
            return InteractionResult.SUCCESS;
        }
        stack.remove(AllDataComponents.BELT_FIRST_SHAFT);
        if (canConnect(world, first, pos)) {
            createBelts(world, first, pos);
            if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Fixed here, while Create reads this limit from its server config, so changing that setting
     * has no effect in this stub.
     */
    public static int maxLength() {
        return MAX_BELT_LENGTH;
    }

    /** Turns the shafts at both ends and every block between into belt segments controlled by start. */
    public static void createBelts(Level world, BlockPos start, BlockPos end) {
        BlockPos diff = end.subtract(start);
        Direction facing = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        int length = start.distManhattan(end) + 1;
        for (int i = 0; i < length; i++) {
            BlockPos pos = start.relative(facing, i);
            BeltPart part = i == 0 ? BeltPart.START : i == length - 1 ? BeltPart.END
                    : ShaftBlock.isShaft(world.getBlockState(pos)) ? BeltPart.PULLEY : BeltPart.MIDDLE;
            world.setBlock(pos, AllBlocks.BELT.getDefaultState().setValue(BeltBlock.HORIZONTAL_FACING, facing)
                    .setValue(BeltBlock.PART, part), 3);
        }
        for (int i = 0; i < length; i++) {
            if (world.getBlockEntity(start.relative(facing, i)) instanceof BeltBlockEntity belt) {
                belt.setController(start);
                belt.beltLength = length;
                belt.index = i;
                belt.notifyUpdate();
            }
        }
    }

    private static boolean validateAxis(Level world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        return ShaftBlock.isShaft(state) && state.getValue(ShaftBlock.AXIS) != Direction.Axis.Y;
    }

    /**
     * Two horizontal shafts on the same axis, in a straight horizontal line across it, no more than
     * maxLength() blocks end to end, with only air or such shafts between them.
     */
    private static boolean canConnect(Level world, BlockPos first, BlockPos second) {
        // Only flat runs pass here, since any difference in height is rejected below; Create also
        // accepts diagonal and vertical runs and builds sloped belts for them.
        if (!validateAxis(world, first) || !validateAxis(world, second)) return false;
        Direction.Axis axis = world.getBlockState(first).getValue(ShaftBlock.AXIS);
        if (axis != world.getBlockState(second).getValue(ShaftBlock.AXIS)) return false;
        BlockPos diff = second.subtract(first);
        if (diff.getY() != 0 || (diff.getX() != 0) == (diff.getZ() != 0)) return false;
        if (axis.choose(diff.getX(), diff.getY(), diff.getZ()) != 0) return false;
        int length = first.distManhattan(second) + 1;
        if (length > maxLength()) return false;
        Direction step = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        for (int i = 1; i < length - 1; i++) {
            BlockState between = world.getBlockState(first.relative(step, i));
            if (!between.isAir() && !(ShaftBlock.isShaft(between) && between.getValue(ShaftBlock.AXIS) == axis)) return false;
        }
        return true;
    }
}
