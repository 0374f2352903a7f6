// Stand-in for Flywheel's Visual: something the visualization manager updates and deletes.
package dev.engine_room.flywheel.api.visual;

public interface Visual {
	void update(float partialTick);

	void delete();
}
