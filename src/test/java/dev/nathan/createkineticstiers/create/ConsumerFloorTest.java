/*
 * Checks the consumer floors read from vanilla_limits.json: a machine whose speed or stress is
 * below its floor reports a speed of zero, and its goggle tooltip names the floor it missed.
 * Before each test a config is loaded with default floors of 64 SU and 8 rpm, and with press
 * floors of 300 SU and 30 rpm. Afterwards an empty config is reloaded and the floors that were in
 * force before are set back.
 */
package dev.nathan.createkineticstiers.create;

import static dev.nathan.createkineticstiers.create.RecipeConstraintTest.goggles;
import static dev.nathan.createkineticstiers.create.RecipeConstraintTest.machine;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConsumerFloorTest {
    static final String FILE = "config/create_kinetics_tiers/vanilla_limits.json";
    /**
     * Tooltip keys of the two floor lines; each line is the key followed by the floor in brackets,
     * such as SU + "(300)".
     */
    static final String SU = "create_kinetics_tiers.goggle.su_floor", RPM = "create_kinetics_tiers.goggle.rpm_floor";
    /**
     * Floors in force before the test, kept so restore can set them back after reloading an empty
     * config.
     */
    float suFloor, rpmFloor;

    @BeforeEach
    void load() {
        TestGame.host();
        suFloor = VanillaLimitsConfig.consumerSuFloor();
        rpmFloor = VanillaLimitsConfig.consumerRpmFloor();
        TestGame.write(FILE, """
            { "consumer_su_floor": 64, "consumer_rpm_floor": 8,
              "consumer_su_floors": {"mechanical_press": 300}, "consumer_rpm_floors": {"create:mechanical_press": 30} }""");
        VanillaLimitsConfig.load();
    }

    @AfterEach
    void restore() {
        TestGame.write(FILE, "{}");
        VanillaLimitsConfig.load();
        VanillaLimitsConfig.setConsumerSuFloor(suFloor);
        VanillaLimitsConfig.setConsumerRpmFloor(rpmFloor);
    }

    static List<String> floorLines(KineticBlockEntity be) {
        // Keeps only the floor lines in tooltip order, where the rpm line comes before the SU
        // line.
        return goggles(be).stream().filter(line -> line.startsWith(SU) || line.startsWith(RPM)).toList();
    }

    @Test
    void pressUnderItsFloorReportsZeroAndTheGogglesSayWhy() {
        // At the press's 8 SU per rpm, 32 rpm gives 256 SU, so the speed meets the 30 rpm floor
        // but the stress misses 300 and only the SU line shows.
        KineticBlockEntity press = machine(AllBlocks.MECHANICAL_PRESS, 32, 10000);
        assertEquals(0f, press.getSpeed());
        assertEquals(List.of(SU + "(300)"), floorLines(press));

        press = machine(AllBlocks.MECHANICAL_PRESS, -29, 10000);
        assertEquals(0f, press.getSpeed());
        assertEquals(List.of(RPM + "(30)", SU + "(300)"), floorLines(press));

        // At -40 rpm the press gives 320 SU and both floors pass: the speed is kept with its sign,
        // and no floor line shows.
        press = machine(AllBlocks.MECHANICAL_PRESS, -40, 10000);
        assertEquals(-40f, press.getSpeed());
        assertEquals(List.of(), floorLines(press));
    }

    @Test
    void otherMachinesKeepTheDefaultFloorsAndRelaysHaveNone() {
        // The deployer has no floors of its own, so the defaults apply: 6 rpm misses both; 12 rpm
        // meets 8 rpm but at 4 SU per rpm gives 48 SU, under 64; 16 rpm reaches exactly 64 and
        // turns. A shaft at 2 rpm, under the rpm floor, keeps its speed.
        KineticBlockEntity deployer = machine(AllBlocks.DEPLOYER, 6, 10000);
        assertEquals(0f, deployer.getSpeed());
        assertEquals(List.of(RPM + "(8)", SU + "(64)"), floorLines(deployer));
        deployer = machine(AllBlocks.DEPLOYER, 12, 10000);
        assertEquals(0f, deployer.getSpeed());
        assertEquals(List.of(SU + "(64)"), floorLines(deployer));
        assertEquals(16f, machine(AllBlocks.DEPLOYER, 16, 10000).getSpeed());
        assertEquals(2f, machine(AllBlocks.SHAFT, 2, 10000).getSpeed());
    }
}
