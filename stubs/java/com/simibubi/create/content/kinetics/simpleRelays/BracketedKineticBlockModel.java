// Stand-in for Create's BracketedKineticBlockModel: a baked model wrapped so a block's bracket can be drawn with it.
package com.simibubi.create.content.kinetics.simpleRelays;

import net.minecraft.client.resources.model.BakedModel;

public class BracketedKineticBlockModel implements BakedModel {
	protected final BakedModel originalModel;

	public BracketedKineticBlockModel(BakedModel template) {
		this.originalModel = template;
	}

	/** Host side: the model this one wraps. */
	public BakedModel getOriginalModel() {
		return originalModel;
	}
}
