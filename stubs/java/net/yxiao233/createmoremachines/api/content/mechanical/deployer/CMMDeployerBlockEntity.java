// Stand-in for Create More Machines' CMMDeployerBlockEntity: a deployer variant that works belts through CMMBeltDeployerCallbacks.
package net.yxiao233.createmoremachines.api.content.mechanical.deployer;

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CMMDeployerBlockEntity extends DeployerBlockEntity {
    public CMMDeployerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
