// Stand-in for Minecraft's BlockItem: using it on a block places its block beside it.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public void registerBlocks(Map<Block, Item> map, Item item) {
        map.put(block, item);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(placeContext);
        if (state == null || !context.getLevel().setBlock(placeContext.getClickedPos(), state, 11)) {
            return InteractionResult.FAIL;
        }
        block.setPlacedBy(context.getLevel(), placeContext.getClickedPos(), state, context.getPlayer(),
                context.getItemInHand());
        // The stack shrinks even in creative mode and no sound plays, unlike Minecraft.
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
