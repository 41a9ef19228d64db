package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shulker Gardián: 7 ataques, elegidos según la distancia al objetivo y el
 * enfriamiento de cada uno:
 *
 *  1 ráfaga   Proyectiles que buscan al objetivo
 *  2 haz      Chorro giratorio que quema 2 s
 *  3 vid      Línea de brotes y anillo bajo el objetivo
 *  4 fase     Desaparece y reaparece bajo el objetivo con un impacto
 *  5 campo    Pulso que eleva y después derriba
 *  6 guardia  Anillo de proyectiles y empuje cercano
 *  7 enragar  Se activa al 50 % de salud
 *
 * Enragado: enfriamientos ×0,65, pausas más cortas y más proyectiles.
 * El cliente recibe solo la habilidad sincronizada y reconstruye los efectos
 * con su propia cuenta de tiempo.
 *
 * Estado persistente: bandera de enragado.
 */
final class ShulkerCombat {

	/**
	 * Skill ids index DURATION, COOLDOWN, ANIMATIONS and cooldowns. Id 0 means no skill, so slot 0
	 * of each table is a placeholder, and a new id needs an entry in all four.
	 */
	static final int BARRAGE = 1;
	static final int BEAM = 2;
	static final int VINE = 3;
	static final int PHASE = 4;
	static final int FIELD = 5;
	static final int GUARD = 6;
	static final int ENRAGE = 7;

	/** Duración total en ticks por habilidad. */
	private static final int[] DURATION = { 0, 60, 130, 50, 70, 50, 60, 50 };
	/** Enfriamiento en ticks por habilidad. */
	private static final int[] COOLDOWN = { 0, 90, 280, 150, 260, 220, 200, 0 };

	/** Nombre de la animación por habilidad (vacío: sin animación). */
	private static final String[] ANIMATIONS = {
			"", "skill_barrage", "skill_beam", "skill_vine",
			"skill_phase", "skill_field", "skill_guard", "enrage"
	};

	/**
	 * Anything outside 1..7, including 0, gives an empty name.
	 */
	static String getAnimation(int skill) {
		return skill > 0 && skill < ANIMATIONS.length
				? "animation.elder_shulker." + ANIMATIONS[skill] : "";
	}

	/** Eventos de entidad (bytes negativos) para las partículas que no se
	 * derivan del estado. */
	static final byte EVENT_OPEN = -96;      // vid: brotes
	static final byte EVENT_VANISH = -95;    // fase: desaparece
	static final byte EVENT_IMPACT = -94;    // fase: impacto al reaparecer
	static final byte EVENT_PULSE = -93;     // campo: onda que eleva
	static final byte EVENT_CRASH = -92;     // campo: caída al cortar
	static final byte EVENT_BURST = -91;     // guardia: estallido de orbes
	/**
	 * isEvent tests the range EVENT_OPEN..EVENT_ENRAGE, so these values must stay contiguous. A
	 * new event goes at one end, and the bound at that end moves.
	 */
	static final byte EVENT_ENRAGE = -90;    // enragar

	// Chorro: carga de 20 ticks (retrocede si el objetivo está cerca) y después
	// barrido horizontal de tres vueltas en 100 ticks, acelerando hasta 2,08×.
	private static final int BEAM_START = 20;    // inicio del chorro tras 1 s de carga
	/**
	 * BEAM_END is 10 ticks before the beam skill's 130-tick duration, so the skill ends with the
	 * beam already off.
	 */
	private static final int BEAM_END = 120;   // fin del barrido
	private static final int BEAM_SWEEP_TICKS = BEAM_END - BEAM_START;
	private static final float BEAM_TOTAL_DEGREES = 3.0F * 360.0F;
	/**
	 * This gives BEAM_INITIAL_STEP = 1080 / (100 × 1.54) ≈ 7.01° per tick, where 1.54 is the mean
	 * of a linear ramp from 1× to 2.08×.
	 */
	private static final float BEAM_FINAL_SPEED_MULTIPLIER = 2.08F;
	/** Paso inicial calculado para completar las tres vueltas en el barrido. */
	private static final float BEAM_INITIAL_STEP = BEAM_TOTAL_DEGREES
			/ (BEAM_SWEEP_TICKS
			* (1.0F + (BEAM_FINAL_SPEED_MULTIPLIER - 1.0F) * 0.5F));
	private static final double BEAM_RANGE = 18.0;
	/** El alcance mínimo nunca es cero. */
	private static final double BEAM_MIN_REACH = 1.0;
	/** Factor sobre la distancia horizontal al objetivo para el alcance. */
	private static final double BEAM_REACH_SCALE = 1.6;
	private static final double BEAM_AIM_HEIGHT = 1.2;
	private static final double CLOSE_RANGE = 5.0;
	/** Posición de la boca relativa a la entidad: altura y avance. */
	private static final double MOUTH_HEIGHT = 2.5;
	private static final double MOUTH_FORWARD = 1.3;
	/** Distancia bajo la cual retrocede durante la carga. */
	private static final double BEAM_RETREAT_DISTANCE = 8.0;
	/** Paso máximo de retroceso por tick. */
	private static final double BEAM_RETREAT_SPEED = 0.38;
	// Ticks de la fase: desaparición, traslado bajo el objetivo e impacto.
	private static final int PHASE_VANISH = 14;
	private static final int PHASE_MOVE = 16;
	private static final int PHASE_IMPACT = 40;

	/**
	 * Key in the saved data. load falls back to false, so renaming it drops the enraged flag from
	 * existing saves.
	 */
	private static final String ENRAGE_TAG = "reborn_shulker_enraged";

	private final RebornMobEntity shulker;
	/**
	 * Indexed by skill id 1..7; slot 0 is never read or decremented.
	 */
	private final int[] cooldowns = new int[8];
	/** Tiempo dentro de la habilidad actual. */
	private int skillTicks;
	/** Pausa entre habilidades. */
	private int gap = 30;
	/**
	 * Starts far in the past so the recently-hurt test in tickIdle (under 40 ticks) stays false
	 * until the first hit.
	 */
	private int lastHurtTick = -1000;

	// Estado del cliente (derivado de la habilidad sincronizada).
	private int clientSkill;
	private int clientTicks;

	// Estadísticas del chorro actual.
	private int beamCandidates;
	private int beamHits;
	/** Alcance del chorro actual (se fija al encenderlo). */
	private double beamReach = BEAM_RANGE;

	ShulkerCombat(RebornMobEntity shulker) {
		this.shulker = shulker;
	}

	/**
	 * Only the enraged flag persists. After a reload the cooldowns are zero, no skill is active
	 * and the first pause is 30 ticks.
	 */
	void save(ValueOutput tag) {
		tag.putBoolean(ENRAGE_TAG, shulker.isShulkerEnraged());
	}

	void load(ValueInput tag) {
		shulker.setBossEnraged(tag.getBooleanOr(ENRAGE_TAG, false));
	}

	/** Corte limpio de la habilidad. */
	void stop() {
		// Also reached when the goal stops or the target is lost. Clearing the beam flag here
		// means a skill cut mid-sweep leaves no beam synced.
		skillTicks = 0;
		shulker.setBossSkill(0);
		shulker.setBossBeam(false);
	}

	private boolean enraged() {
		return shulker.isShulkerEnraged();
	}

	/** Ventana de guardia durante la habilidad de guardia. */
	boolean isGuarding() {
		// True for ticks 6 to 47, ending just as the burst fires at 48.
		return shulker.getShulkerSkill() == GUARD && skillTicks >= 6
				&& skillTicks < 48;
	}

	/** Intangible mientras está desaparecido en la fase. */
	boolean isPhased() {
		// True for ticks 14 to 39: from the vanish, through the move at 16, up to the impact at
		// 40.
		return shulker.getShulkerSkill() == PHASE && skillTicks >= PHASE_VANISH && skillTicks < PHASE_IMPACT;
	}

	/** Registra el último tick en que recibió daño (favorece la guardia). */
	void onHurt() {
		lastHurtTick = shulker.tickCount;
	}

	/** Vector horizontal delantero. */
	private Vec3 forward() {
		float yaw = shulker.getYRot() * Mth.DEG_TO_RAD;
		return new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
	}

	/** Posición de la boca en mundo (origen del chorro). */
	private Vec3 mouth() {
		return shulker.position()
				.add(forward().scale(MOUTH_FORWARD))
				.add(0.0, MOUTH_HEIGHT, 0.0);
	}

	private double ground(double x, double z, double fromY) {
		return shulker.findGroundY(x, fromY + 4.0, z, 12.0, fromY);
	}

	void tick(LivingEntity target) {
		if (target == null || !target.isAlive() || target.isRemoved()) {
			stop();
			return;
		}
		// Cooldowns keep counting down while a skill runs. gap, by contrast, only counts down in
		// tickIdle.
		for (int i = 1; i < cooldowns.length; i++) {
			if (cooldowns[i] > 0)
				cooldowns[i]--;
		}

		int skill = shulker.getShulkerSkill();
		if (skill == 0) {
			tickIdle(target);
			return;
		}

		// The first tick of a skill sees skillTicks 1, the same as clientTicks on the client.
		skillTicks++;
		if (shulker.level() instanceof ServerLevel level) {
			switch (skill) {
			case BARRAGE -> tickBarrage(level, target);
			case BEAM -> tickBeam(level, target);
			case VINE -> tickVine(level, target);
			case PHASE -> tickPhase(level, target);
			case FIELD -> tickField(level);
			case GUARD -> tickGuard(level);
			default -> tickEnrage(level);
			}
		}
		// The pause of at least 12 idle ticks lets the client see skill 0 between two skills.
		// Picking the same skill twice still restarts clientTicks.
		if (skillTicks >= DURATION[skill]) {
			stop();
			gap = 20;
			if (enraged()) {
				// Enragado encadena habilidades más seguido.
				gap = 12;
			}
		}
	}

	private void tickIdle(LivingEntity target) {
		shulker.faceBossTowards(target.getX(), target.getZ(), 4.0F);
		shulker.getLookControl().setLookAt(target, 30.0F, 30.0F);
		// An empty pool returns below without touching gap, so selection is retried every tick
		// until something comes off cooldown.
		if (gap > 0) {
			gap--;
			return;
		}
		double distance = shulker.distanceTo(target);

		int chosen = 0;
		if (enraged()) {
			// Duplicate entries act as weights. Example at distance 3, nothing on cooldown, not
			// hurt recently: BEAM once, FIELD three times, GUARD twice. That is 6 entries, so
			// FIELD is picked half the time.
			List<Integer> pool = new ArrayList<>();
			if (distance >= 4.0 && cooldowns[BARRAGE] <= 0) {
				pool.add(BARRAGE);
				pool.add(BARRAGE);
			}
			if (distance <= BEAM_RANGE && cooldowns[BEAM] <= 0)
				pool.add(BEAM);
			if (distance >= 4.0 && distance <= 24.0 && cooldowns[VINE] <= 0)
				pool.add(VINE);
			if (distance >= 10.0 && cooldowns[PHASE] <= 0) {
				pool.add(PHASE);
				pool.add(PHASE);
			}
			boolean close = distance < CLOSE_RANGE;
			if (distance <= 12.0 && cooldowns[FIELD] <= 0) {
				pool.add(FIELD);
				if (close) {
					// A corta distancia, más peso al campo.
					pool.add(FIELD);
					pool.add(FIELD);
				}
			}
			if (cooldowns[GUARD] <= 0) {
				// Being hurt within the last 40 ticks adds two GUARD entries and being close adds
				// two more, so both together give four.
				if (shulker.tickCount - lastHurtTick < 40) {
					pool.add(GUARD);
					pool.add(GUARD);
				}
				if (close) {
					pool.add(GUARD);
					pool.add(GUARD);
				}
			}
			if (!pool.isEmpty()) {
				chosen = pool.get(shulker.getRandom().nextInt(pool.size()));
			}
		} else {
			boolean phaseReady = distance >= 10.0 && cooldowns[PHASE] <= 0;
			boolean close = distance < CLOSE_RANGE;
			// Checked before the pool and only while not enraged, so ENRAGE is chosen at most
			// once, and the saved flag keeps it from repeating after a reload. The flag is set at
			// once, so the cooldown below already uses the enraged factor.
			if (shulker.getHealth() <= shulker.getMaxHealth() * 0.5F) {
				// Umbral: el enragar es el ataque siguiente, de inmediato.
				chosen = ENRAGE;
				shulker.setBossEnraged(true);
			} else {
				List<Integer> pool = new ArrayList<>();
				if (distance >= 4.0 && cooldowns[BARRAGE] <= 0) {
					pool.add(BARRAGE);
					// Más peso.
					pool.add(BARRAGE);
				}
				if (distance <= BEAM_RANGE && cooldowns[BEAM] <= 0)
					pool.add(BEAM);
				if (distance >= 4.0 && distance <= 24.0 && cooldowns[VINE] <= 0)
					pool.add(VINE);
				if (phaseReady) {
					pool.add(PHASE);
					pool.add(PHASE);
				}
				if (distance <= 12.0 && cooldowns[FIELD] <= 0) {
					pool.add(FIELD);
					if (close) {
						// A corta distancia, más peso al campo.
						pool.add(FIELD);
						pool.add(FIELD);
					}
				}
				if (cooldowns[GUARD] <= 0) {
					if (shulker.tickCount - lastHurtTick < 40) {
						pool.add(GUARD);
						pool.add(GUARD);
					}
					if (close) {
						pool.add(GUARD);
						pool.add(GUARD);
					}
				}
				if (!pool.isEmpty()) {
					chosen = pool.get(shulker.getRandom().nextInt(pool.size()));
				}
			}
		}
		chosen = RecordingControl.pick(shulker, chosen, BARRAGE, ENRAGE);
		if (chosen == 0)
			return;
		int cooldown = COOLDOWN[chosen];
		if (enraged()) {
			// Math.round on a float rounds halves up: 90 × 0.65 = 58.5 gives 59, and 280 gives
			// 182.
			cooldown = Math.round(cooldown * 0.65F);
		}
		cooldowns[chosen] = cooldown;
		skillTicks = 0;
		shulker.setBossSkill(chosen);
	}

	/** Ráfaga: proyectiles que buscan al objetivo, lanzados desde la boca. */
	private void tickBarrage(ServerLevel level, LivingEntity target) {
		int t = skillTicks;
		shulker.faceBossTowards(target.getX(), target.getZ(), 4.0F);

		if (t == 2) {
			ModSounds.play(level, "shulker_open",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 2.0F, 1.0F);
		}
		int interval = enraged() ? 2 : 3;
		// Shots fire at 14, 17, ..., 38, which is 9 shots; enraged, every second tick gives 13.
		if (t >= 14 && t <= 38 && (t - 14) % interval == 0) {
			RandomSource random = shulker.getRandom();
			// Sale desde la boca con dirección horizontal aleatoria.
			Vec3 from = shulker.position().add(0.0, 2.4, 0.0).add(forward().scale(1.0));
			double angle = random.nextDouble() * Math.PI * 2.0;
			Vec3 velocity = new Vec3(
					Math.cos(angle) * 0.30,
					0.25 + random.nextDouble() * 0.15,
					Math.sin(angle) * 0.30);
			ShulkerSkillEntity.spawn(level, shulker, 1, from, velocity, 0, target, false);
			ModSounds.play(level, "shulker_fire",
					from.x, from.y, from.z, 1.0F, 0.9F + random.nextFloat() * 0.3F);
		}
	}

	/**
	 * Chorro: carga de 1 s con retroceso y después barrido de 1080° (tres
	 * vueltas horizontales); daña y quema a quien toca.
	 */
	private void tickBeam(ServerLevel level, LivingEntity target) {
		int t = skillTicks;
		// Facing the target happens only while charging. During the sweep the heading is driven by
		// the step alone.
		if (t < BEAM_START) {
			shulker.faceBossTowards(target.getX(), target.getZ(), 10.0F);
		}
		// Retreat runs on ticks 2 to 19, the same 18 ticks that start with the charge sound.
		if (t >= BEAM_START - 18 && t < BEAM_START) {
			retreatForBeam(target);
		}
		if (t == BEAM_START - 18) {
			ModSounds.play(level, "shulker_beam_charge",
					shulker.getX(), shulker.getY() + 2.5, shulker.getZ(), 2.0F, 1.0F);
		}
		if (t == BEAM_START) {
			shulker.setBossBeam(true);
			beamCandidates = 0;
			beamHits = 0;
			// Alcance según la distancia horizontal al objetivo, acotado.
			double dx = target.getX() - shulker.getX();
			double dz = target.getZ() - shulker.getZ();
			double horizontal = Math.sqrt(Mth.square(dx) + Mth.square(dz));
			// Example: a target 10 blocks away horizontally gives a needed reach of 8.7 / 0.52 ≈
			// 16.7 against 10 × 1.6 = 16, so the reach is 16. At 1 block the offset is negative,
			// the needed reach is 0, and the clamp lifts it to 1.
			double mouthOffset = horizontal - MOUTH_FORWARD;
			double neededReach = Math.max(0.0, mouthOffset) / 0.52;
			beamReach = Mth.clamp(Math.min(horizontal * BEAM_REACH_SCALE, neededReach),
					BEAM_MIN_REACH, BEAM_RANGE);
			ModSounds.play(level, "shulker_beam_fire",
					shulker.getX(), shulker.getY() + 2.5, shulker.getZ(), 3.0F, 1.0F);
		}
		if (t >= BEAM_START && t < BEAM_END) {
			// Gira acelerando desde el paso inicial hasta 2,08× al final.
			int sweepTick = t - BEAM_START;
			// Dividing by 99 rather than 100 makes the last sweep tick reach exactly 2.08×. The
			// steps then sum to BEAM_INITIAL_STEP × (100 + 1.08 × 50) = 154 steps, exactly 1080°.
			float progress = sweepTick / (float) (BEAM_SWEEP_TICKS - 1);
			float step = BEAM_INITIAL_STEP * (1.0F + (BEAM_FINAL_SPEED_MULTIPLIER - 1.0F) * progress);
			float yaw = shulker.getYRot() + step;
			// Yaw, body and head are set together so that forward() and mouth() below already use
			// the new heading.
			shulker.setYRot(yaw);
			shulker.yBodyRot = yaw;
			shulker.yHeadRot = yaw;
			// El chorro baja hasta el suelo y se corta en las paredes.
			Vec3 origin = mouth();
			// Subtracting MOUTH_HEIGHT puts the far end at the shulker's feet height, so the beam
			// slopes down. The clip shortens it at the first block collider.
			Vec3 desired = origin.add(forward().scale(beamReach))
					.subtract(0.0, MOUTH_HEIGHT, 0.0);
			BlockHitResult wall = level.clip(new ClipContext(origin, desired,
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shulker));
			Vec3 end = (wall.getType() == HitResult.Type.MISS) ? desired : wall.getLocation();
			shulker.setBossSkillPoint(end);
			damageBeam(origin, end);
			if (t % 10 == 0) {
				ModSounds.play(level, "shulker_beam_loop", end.x, end.y, end.z, 1.5F, 1.0F);
			}
		}
		if (t == BEAM_END) {
			shulker.setBossBeam(false);
		}
	}

	/** Retrocede por el suelo mientras carga si el objetivo está cerca; no se
	 * mueve hacia donde no hay suelo. */
	private void retreatForBeam(LivingEntity target) {
		Vec3 away = new Vec3(shulker.getX() - target.getX(), 0.0, shulker.getZ() - target.getZ());
		double currentDistance = away.length();
		if (currentDistance >= BEAM_RETREAT_DISTANCE) return;

		// When the target is almost on top, backs off along the reverse of forward() instead of
		// dividing by a near-zero distance.
		Vec3 direction = currentDistance > 0.01
				? away.scale(1.0 / currentDistance)
				: forward().scale(-1.0);
		// Stops at BEAM_RETREAT_DISTANCE: at 7.8 blocks the step is 0.2, not 0.38.
		double travel = Math.min(BEAM_RETREAT_SPEED,
				BEAM_RETREAT_DISTANCE - currentDistance);
		// Probes for ground at the leading edge, half the bounding width past the step. A NaN
		// result skips the move for this tick only.
		double probeDistance = travel + shulker.getBbWidth() * 0.5;
		double probeX = shulker.getX() + direction.x * probeDistance;
		double probeZ = shulker.getZ() + direction.z * probeDistance;
		if (Double.isNaN(shulker.findGroundY(probeX, shulker.getY() + 1.0,
				probeZ, 4.0, Double.NaN))) {
			return;
		}
		shulker.move(MoverType.SELF, direction.scale(travel));
	}

	private void damageBeam(Vec3 origin, Vec3 end) {
		Vec3 horizontal = new Vec3(end.x - origin.x, 0.0, end.z - origin.z);
		double length = horizontal.length();
		// This also guards the division below; a beam shorter than 0.5 horizontally damages no
		// one.
		if (length < 0.5)
			return;
		Vec3 direction = horizontal.scale(1.0 / length);
		AABB area = new AABB(origin, end).inflate(1.5);
		for (LivingEntity living : shulker.level().getEntitiesOfClass(
				LivingEntity.class, area,
				entity -> shulker.canBossSkillHit(entity))) {
			// Counts every entity in the box before the line test. beamHits counts only the ones
			// actually damaged.
			beamCandidates++;
			Vec3 relative = living.getBoundingBox().getCenter().subtract(origin);
			double along = relative.x * direction.x + relative.z * direction.z;
			double side = Math.abs(relative.x * direction.z - relative.z * direction.x);
			// Keeps targets that are ahead of the mouth, not past the end, and within 0.9 plus
			// half their width to either side.
			if (along < 0.0 || along > length || side > 0.90 + living.getBbWidth() * 0.5) {
				continue;
			}
			// The beam's height at that point along the slope, with a 0.2 margin above and below
			// the target.
			double beamY = Mth.lerp(along / length, origin.y, end.y);
			if (beamY < living.getY() - 0.2
					|| beamY > living.getY() + living.getBbHeight() + 0.2) {
				continue;
			}
			if (!living.hurtOrSimulate(shulker.damageSources().indirectMagic(shulker, shulker),
					BossSkillDamage.calculate(shulker, BossSkillConfig.Skill.SHULKER_BEAM))) {
				continue;
			}
			beamHits++;
			// Burns only targets whose hurt call succeeded.
			living.igniteForSeconds(2.0F);
		}
	}

	/** Vid: línea de brotes hacia el objetivo y anillo en su posición prevista. */
	private void tickVine(ServerLevel level, LivingEntity target) {
		int t = skillTicks;
		shulker.faceBossTowards(target.getX(), target.getZ(), 6.0F);
		if (t == 14) {
			// Leads by ten ticks of the target's current horizontal velocity.
			Vec3 lead = target.getDeltaMovement().multiply(10.0, 0.0, 10.0);
			Vec3 center = target.position().add(lead);
			Vec3 from = shulker.position();
			Vec3 ahead = new Vec3(center.x - from.x, 0.0, center.z - from.z);
			double distance = ahead.length();
			// The floor of 0.01 avoids dividing by zero when the lead point lies on the shulker.
			Vec3 direction = ahead.scale(1.0 / Math.max(0.01, distance));
			int delay = 0;
			// Sprouts every 2 blocks from 3 out, stopping more than 2 before the center. At
			// distance 12 that is d = 3, 5, 7, 9 with delays 4 to 7, and the center then gets
			// delay 10.
			for (double d = 3.0; d < distance - 2.0; d += 2.0) {
				double x = from.x + direction.x * d;
				double z = from.z + direction.z * d;
				// delay % 3 != 0 passes false for every third sprout, starting with the first.
				ShulkerSkillEntity.spawn(level, shulker, 3,
						new Vec3(x, ground(x, z, from.y), z), Vec3.ZERO,
						4 + delay, null, delay % 3 != 0);
				delay++;
			}
			// Brote central, después de la línea.
			int centerDelay = 6 + delay;
			ShulkerSkillEntity.spawn(level, shulker, 3,
					new Vec3(center.x, ground(center.x, center.z, target.getY()), center.z),
					Vec3.ZERO, centerDelay, null, false);
			// Anillos alrededor del centro; uno exterior más si está enragado.
			double[] rings = enraged() ? new double[] { 2.2, 4.2 } : new double[] { 2.2 };
			for (double radius : rings) {
				// round(5.5) = 6 sprouts on the 2.2 ring and round(10.5) = 11 on the 4.2 ring. The
				// rings share the center's delay.
				int count = (int) Math.round(radius * 2.5);
				for (int i = 0; i < count; i++) {
					double angle = Math.PI * 2.0 * i / count;
					double x = center.x + Math.cos(angle) * radius;
					double z = center.z + Math.sin(angle) * radius;
					ShulkerSkillEntity.spawn(level, shulker, 3,
							new Vec3(x, ground(x, z, target.getY()), z),
							Vec3.ZERO, centerDelay, null, true);
				}
			}
			level.broadcastEntityEvent(shulker, EVENT_OPEN);
		}
	}

	/** Fase: desaparece, se traslada bajo el objetivo y reaparece con un
	 * impacto que empuja hacia fuera. */
	private void tickPhase(ServerLevel level, LivingEntity target) {
		int t = skillTicks;
		if (t == 2) {
			ModSounds.play(level, "shulker_close",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 2.0F, 1.0F);
		}
		if (t == PHASE_VANISH) {
			ModSounds.play(level, "shulker_vanish",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 2.5F, 1.0F);
			level.broadcastEntityEvent(shulker, EVENT_VANISH);
		}
		if (t == PHASE_MOVE) {
			// Solo se traslada si el sitio está libre.
			double x = target.getX();
			double z = target.getZ();
			double y = ground(x, z, target.getY());
			// The current box shifted to the target's spot. If it collides, the shulker stays put
			// but still impacts where it stands at tick 40.
			AABB spot = shulker.getBoundingBox().move(x - shulker.getX(),
					y - shulker.getY(), z - shulker.getZ());
			if (level.noCollision(shulker, spot)) {
				shulker.teleportTo(x, y, z);
			}
			shulker.faceBossTowards(target.getX() + 0.01, target.getZ() + 1.0, 360.0F);
		}
		if (t == PHASE_IMPACT) {
			Vec3 center = shulker.position();
			AABB ring = new AABB(center, center).inflate(4.5, 3.0, 4.5);
			for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, ring,
					entity -> shulker.canBossSkillHit(entity))) {
				Vec3 outward = living.position().subtract(center);
				// The query box is square; this keeps only a horizontal circle of 4.5 blocks.
				if (outward.x * outward.x + outward.z * outward.z > 4.5 * 4.5) {
					continue;
				}
				if (!living.hurtOrSimulate(shulker.damageSources().mobAttack(shulker),
						BossSkillDamage.calculate(shulker, BossSkillConfig.Skill.SHULKER_PHASE))) {
					continue;
				}
				RebornMobEntity.applyBossKnockback(living,
						new Vec3(outward.x * 0.075, 0.5, outward.z * 0.075));
				// Makes the server send the changed velocity to the client.
				living.hurtMarked = true;
			}
			ModSounds.play(level, "shulker_impact", center.x, center.y, center.z, 3.0F, 1.0F);
			level.broadcastEntityEvent(shulker, EVENT_IMPACT);
		}
	}

	/** Campo: pulso que eleva y, al cortar, derriba. */
	private void tickField(ServerLevel level) {
		int t = skillTicks;
		if (t == 2) {
			ModSounds.play(level, "shulker_open",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 2.0F, 0.8F);
		}
		if (t == 18) {
			AABB area = shulker.getBoundingBox().inflate(12.0, 4.0, 12.0);
			for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area,
					entity -> shulker.canBossSkillHit(entity))) {
				if (living.distanceTo(shulker) > 12.0F)
					continue;
				// The hurt result is not checked, so levitation is added even when the damage is
				// refused.
				living.hurtOrSimulate(shulker.damageSources().indirectMagic(shulker, shulker),
						BossSkillDamage.calculate(shulker, BossSkillConfig.Skill.SHULKER_FIELD));
				// Levitation II for 40 ticks would last until tick 58; the crash at 40 cuts it
				// short.
				living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 1));
			}
			ModSounds.play(level, "shulker_pulse",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 3.0F, 1.0F);
			level.broadcastEntityEvent(shulker, EVENT_PULSE);
		}
		if (t == 40) {
			// Derriba a quienes siguen en el aire.
			AABB area = shulker.getBoundingBox().inflate(16.0, 12.0, 16.0);
			for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area,
					entity -> shulker.canBossSkillHit(entity))) {
				if (living.onGround())
					continue;
				living.removeEffect(MobEffects.LEVITATION);
				RebornMobEntity.applyBossKnockback(living, new Vec3(0.0, -1.1, 0.0));
			}
			ModSounds.play(level, "shulker_close",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 3.0F, 0.7F);
			level.broadcastEntityEvent(shulker, EVENT_CRASH);
		}
	}

	/** Guardia: estallido de orbes en anillo y empuje cercano. */
	private void tickGuard(ServerLevel level) {
		int t = skillTicks;
		if (t == 2) {
			ModSounds.play(level, "shulker_close",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 2.0F, 1.0F);
		}
		if (t == 48) {
			// Más orbes si está enragado.
			int ring = enraged() ? 24 : 16;
			Vec3 center = shulker.position().add(0.0, 2.0, 0.0);
			// Layer 0 is flat with the full count. Layer 1 rises, has half the count, and is
			// rotated by half its spacing. That gives 16 + 8 orbs normally and 24 + 12 enraged.
			for (int layer = 0; layer < 2; layer++) {
				double lift = (layer == 1) ? 0.45 : 0.0;
				int count = (layer == 1) ? ring / 2 : ring;
				double offset = (layer == 1) ? Math.PI / count : 0.0;
				for (int i = 0; i < count; i++) {
					double angle = offset + Math.PI * 2.0 * i / count;
					Vec3 velocity = new Vec3(Math.cos(angle) * 0.9, lift,
							Math.sin(angle) * 0.9);
					// Each orb starts 2 blocks out along its own direction.
					ShulkerSkillEntity.spawn(level, shulker, 2,
							center.add(velocity.normalize().scale(2.0)), velocity, 0, null, true);
				}
			}
			AABB area = shulker.getBoundingBox().inflate(5.0, 2.0, 5.0);
			for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area,
					entity -> shulker.canBossSkillHit(entity))) {
				Vec3 push = living.position().subtract(shulker.position());
				// A target at the shulker's exact position normalizes to zero and gets only the
				// upward push.
				push = new Vec3(push.x, 0.0, push.z).normalize().scale(0.65);
				RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.2, push.z));
			}
			ModSounds.play(level, "shulker_burst", center.x, center.y, center.z, 3.0F, 1.0F);
			level.broadcastEntityEvent(shulker, EVENT_BURST);
		}
	}

	/** Enragar: sonido y empuje de corto alcance. */
	private void tickEnrage(ServerLevel level) {
		if (skillTicks == 4) {
			ModSounds.play(level, "shulker_enrage",
					shulker.getX(), shulker.getY() + 2.0, shulker.getZ(), 4.0F, 1.0F);
		}
		if (skillTicks == 12) {
			AABB area = shulker.getBoundingBox().inflate(7.0, 3.0, 7.0);
			for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area,
					entity -> shulker.canBossSkillHit(entity))) {
				Vec3 push = living.position().subtract(shulker.position());
				push = new Vec3(push.x, 0.0, push.z).normalize().scale(0.7);
				RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.25, push.z));
			}
			level.broadcastEntityEvent(shulker, EVENT_ENRAGE);
		}
	}

	/** Indica si el byte es uno de los eventos EVENT_* de este combate. */
	static boolean isEvent(byte id) {
		// Bytes compare as signed, so this covers -96 to -90 inclusive.
		return id >= EVENT_OPEN && id <= EVENT_ENRAGE;
	}

	// ------------------------------------------------------------------
	// Efectos visuales del cliente.
	// ------------------------------------------------------------------

	void clientTick() {
		int skill = shulker.getShulkerSkill();
		// Restarts the count whenever the synced skill changes, so clientTicks runs 1, 2, ... in
		// step with the server's skillTicks.
		if (skill != clientSkill) {
			clientSkill = skill;
			clientTicks = 0;
		}
		clientTicks++;
		int t = clientTicks;
		Level level = shulker.level();
		RandomSource random = shulker.getRandom();
		Vec3 pos = shulker.position();

		// Carga del chorro: chispas que convergen en la boca.
		if (skill == BEAM && t < BEAM_START) {
			Vec3 mouth = mouth();
			for (int i = 0; i < 3; i++) {
				Vec3 from = mouth.add(random.nextGaussian() * 2.0,
						random.nextGaussian() * 2.0, random.nextGaussian() * 2.0);
				Vec3 v = mouth.subtract(from).scale(0.18);
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						from.x, from.y, from.z, v.x, v.y, v.z);
			}
		}
		// Polvo al retroceder durante la carga.
		if (skill == BEAM && t < BEAM_START
				&& Math.abs(pos.x - shulker.xo) + Math.abs(pos.z - shulker.zo) > 0.03) {
			for (int i = 0; i < 2; i++) {
				level.addParticle(ParticleTypes.CLOUD,
						pos.x + random.nextGaussian() * 1.2, pos.y + 0.1,
						pos.z + random.nextGaussian() * 1.2, 0.0, 0.03, 0.0);
			}
		}
		// Punta del chorro activo.
		if (skill == BEAM && shulker.isShulkerBeamActive()) {
			Vec3 end = shulker.getBossSkillPoint();
			for (int i = 0; i < 2; i++) {
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						end.x, end.y + 0.2, end.z,
						random.nextGaussian() * 0.2, 0.3 + random.nextDouble() * 0.2,
						random.nextGaussian() * 0.2);
			}
			level.addParticle(ParticleTypes.SMALL_FLAME, end.x, end.y + 0.1, end.z, 0, 0.02, 0);
			// Anillo frecuente en la punta.
			if (t % 4 == 0) {
				level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
						end.x, end.y + 0.1, end.z, 2.0, 8.0, 0.0);
			}
		}
		// Fase: aviso en el suelo y partículas que caen hasta el impacto.
		if (skill == PHASE && t == PHASE_VANISH + 6) {
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_WARNING.get(), true,
					pos.x, pos.y + 0.1, pos.z, 4.5, 20.0, 0.0);
		}
		if (skill == PHASE && t > PHASE_VANISH + 2 && t < PHASE_IMPACT && t % 2 == 0) {
			level.addParticle(ParticleTypes.REVERSE_PORTAL,
					pos.x + random.nextGaussian() * 1.5, pos.y + 6.0 + random.nextDouble() * 2.0,
					pos.z + random.nextGaussian() * 1.5, 0.0, -0.2, 0.0);
		}
		if (skill == FIELD && t > 18 && t < 40 && t % 2 == 0) {
			double angle = random.nextDouble() * Math.PI * 2.0;
			double radius = random.nextDouble() * 12.0;
			level.addParticle(ParticleTypes.END_ROD,
					pos.x + Math.cos(angle) * radius, pos.y + 0.2,
					pos.z + Math.sin(angle) * radius, 0.0, 0.12, 0.0);
		}
		if (skill == GUARD && t > 30 && t < 48) {
			level.addParticle(ModParticles.SHULKER_SPARK.get(),
					pos.x + random.nextGaussian() * 1.6, pos.y + 1.0 + random.nextDouble() * 3.0,
					pos.z + random.nextGaussian() * 1.6, 0.0, 0.05, 0.0);
		}

		// Aura de enragado: dos chispas girando alrededor.
		if (shulker.isShulkerEnraged() && shulker.tickCount % 2 == 0) {
			double angle = shulker.tickCount * 0.12;
			for (int i = 0; i < 2; i++) {
				double a = angle + i * Math.PI;
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						pos.x + Math.cos(a) * 3.2, pos.y + 0.5 + random.nextDouble() * 3.5,
						pos.z + Math.sin(a) * 3.2, 0.0, 0.02, 0.0);
			}
		}
	}

	void handleEvent(byte id) {
		Level level = shulker.level();
		RandomSource random = shulker.getRandom();
		Vec3 pos = shulker.position();
		if (id == EVENT_OPEN) {
			// Vid: brotes alrededor del cuerpo.
			for (int i = 0; i < 16; i++) {
				level.addParticle(ParticleTypes.COMPOSTER,
						pos.x + random.nextGaussian() * 2.0, pos.y + 1.0 + random.nextDouble() * 3.0,
						pos.z + random.nextGaussian() * 2.0, 0.0, 0.05, 0.0);
			}
		} else if (id == EVENT_VANISH) {
			// Desaparición: portal y anillo en el suelo.
			for (int i = 0; i < 40; i++) {
				level.addParticle(ParticleTypes.REVERSE_PORTAL,
						pos.x + random.nextGaussian() * 2.0, pos.y + 2.0 + random.nextGaussian() * 1.5,
						pos.z + random.nextGaussian() * 2.0, 0.0, 0.0, 0.0);
			}
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 0.15, pos.z, 4.0, 10.0, 0.0);
		} else if (id == EVENT_IMPACT) {
			// Reaparición: anillos, temblor, chispas y explosión.
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 0.15, pos.z, 7.0, 14.0, 0.0);
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 0.2, pos.z, 4.0, 10.0, 0.0);
			GroundQuakeEffects.spawnQuakeRing(level, pos.x, pos.y, pos.z,
					1.5, 4.5, 0.4, random);
			for (int i = 0; i < 30; i++) {
				double angle = random.nextDouble() * Math.PI * 2.0;
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						pos.x + Math.cos(angle) * 2.5, pos.y + 0.3, pos.z + Math.sin(angle) * 2.5,
						Math.cos(angle) * 0.35, 0.4 + random.nextDouble() * 0.4,
						Math.sin(angle) * 0.35);
			}
			level.addParticle(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y + 1.0, pos.z, 0, 0, 0);
		} else if (id == EVENT_PULSE) {
			// Onda que eleva: anillos apilados y destellos hacia fuera.
			for (int i = 0; i < 3; i++) {
				level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
						pos.x, pos.y + 0.15 + i * 1.5, pos.z, 12.0 - i * 2.0, 16.0, 0.0);
			}
			for (int i = 0; i < 40; i++) {
				double angle = random.nextDouble() * Math.PI * 2.0;
				level.addParticle(ParticleTypes.END_ROD, pos.x, pos.y + 2.0, pos.z,
						Math.cos(angle) * 0.6, 0.1, Math.sin(angle) * 0.6);
			}
		} else if (id == EVENT_CRASH) {
			// Caída: anillo amplio y chispas que bajan.
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 0.15, pos.z, 14.0, 12.0, 0.0);
			for (int i = 0; i < 24; i++) {
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						pos.x + random.nextGaussian() * 5.0, pos.y + 5.0,
						pos.z + random.nextGaussian() * 5.0, 0.0, -0.6, 0.0);
			}
		} else if (id == EVENT_BURST) {
			// Estallido: anillo, chispas en todas direcciones y destello.
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 2.0, pos.z, 6.0, 10.0, 0.0);
			for (int i = 0; i < 30; i++) {
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						pos.x, pos.y + 2.0, pos.z,
						random.nextGaussian() * 0.4, random.nextGaussian() * 0.3,
						random.nextGaussian() * 0.4);
			}
			level.addParticle(ColorParticleOption.create(
					ParticleTypes.FLASH, 0xFFFFFFFF), pos.x, pos.y + 2.0, pos.z, 0, 0, 0);
		} else if (id == EVENT_ENRAGE) {
			// Enragar: dos anillos y chispas que suben.
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 0.15, pos.z, 9.0, 16.0, 0.0);
			level.addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true,
					pos.x, pos.y + 2.5, pos.z, 6.0, 12.0, 0.0);
			for (int i = 0; i < 40; i++) {
				level.addParticle(ModParticles.SHULKER_SPARK.get(),
						pos.x, pos.y + 2.5, pos.z,
						random.nextGaussian() * 0.35, 0.3 + random.nextDouble() * 0.4,
						random.nextGaussian() * 0.35);
			}
		}
	}

	/** Goal de combate: corre las habilidades mientras haya un objetivo vivo. */
	static final class CombatGoal extends Goal {

		private final RebornMobEntity shulker;

		CombatGoal(RebornMobEntity shulker) {
			this.shulker = shulker;
			// MOVE and LOOK stop other goals that use those flags from running alongside, since
			// the skills turn and move the body themselves.
			setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			LivingEntity target = shulker.getTarget();
			return target != null && target.isAlive();
		}

		@Override
		public boolean canContinueToUse() {
			return canUse();
		}

		@Override
		public boolean requiresUpdateEveryTick() {
			// Keeps skillTicks equal to elapsed game ticks. Without this, a running goal is ticked
			// only every other tick.
			return true;
		}

		@Override
		public void stop() {
			// Losing the target mid-skill cuts the skill, clearing both the skill and the beam.
			shulker.getShulkerCombat().stop();
		}

		@Override
		public void tick() {
			shulker.getShulkerCombat().tick(shulker.getTarget());
		}
	}
}
