// Stand-in for Petrol's library's DummyBlock: an unregistered block used only for the states it describes.
package petrolpark.mc.library.core.world.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class DummyBlock extends Block {
    public DummyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
