/*
 * Checks Ninja combat using bare Player and Enemy objects whose state fields are set directly. It
 * covers the full 5 × 5 outcome table, queued and dying states, the counter each enemy attack
 * gets, and the distances at which enemies attack and can be countered. Enemies get a 128 × 128
 * sprite at a chosen x, and each distance is measured from a player whose fresh sprite is left
 * where it was created.
 */
package quavitro.android.stickyninjagdx.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import quavitro.android.reuse.entity.SwitchableSprite;
import quavitro.android.stickyninjagdx.entity.Ninja.CombatResult;
import quavitro.android.stickyninjagdx.entity.Ninja.State;

/** The combat table and the enemies' attack and counter-attack rules. */
public class CombatRulesTest {
    private static final State[] MOVES = {State.WALKING, State.PUNCHING, State.KICKING, State.JUMPING, State.SLIDING};

    /** Rows: our move; columns: theirs, in MOVES order. W win, L lose, D draw, A avoid. */
    private static final String[] TABLE = {
            "DLLLD",
            "WDLDD",
            "WWDLD",
            "WDWDA",
            "DDDAD",
    };

    /**
     * Sets currentState without going through setNextState, so none of its transition rules apply.
     */
    private static Player player(State state) {
        Player player = new Player();
        player.currentState = state;
        return player;
    }

    private static Enemy enemy(State attack, float x) {
        Enemy enemy = new Enemy();
        enemy.sprite = new SwitchableSprite();
        enemy.sprite.setSize(128, 128);
        enemy.sprite.setX(x);
        enemy.setAttackType(attack);
        return enemy;
    }

    @Test
    public void combatTable() {
        for (int ours = 0; ours < MOVES.length; ours++) {
            for (int theirs = 0; theirs < MOVES.length; theirs++) {
                // Reads the cell for our move's row and their move's column; for example, PUNCHING
                // against WALKING is row 1, column 0, which is 'W'.
                CombatResult expected = result(TABLE[ours].charAt(theirs));
                assertEquals(MOVES[ours] + " against " + MOVES[theirs], expected,
                        player(MOVES[ours]).calculateCombat(player(MOVES[theirs])));
            }
        }
    }

    @Test
    public void aQueuedMoveCountsWhileWalkingAndTheDyingAvoid() {
        Player walking = player(State.WALKING);
        // The queued KICKING decides the fight, and KICKING against PUNCHING is a win in the
        // table, though WALKING against it would lose.
        walking.setNextState(State.KICKING);
        assertEquals(CombatResult.WIN, walking.calculateCombat(player(State.PUNCHING)));
        assertEquals(CombatResult.AVOID, player(State.PUNCHING).calculateCombat(player(State.DYING)));
        assertEquals(CombatResult.AVOID, player(State.DYING).calculateCombat(player(State.KICKING)));
    }

    @Test
    public void anAttackCannotCutInBeforeFrame7ButDyingAlwaysCan() {
        Player punching = player(State.PUNCHING);
        // The kick is refused and nextState keeps WALKING, while DYING replaces it and a walking
        // player accepts SLIDING.
        punching.setNextState(State.KICKING);
        assertEquals(State.WALKING, punching.nextState);
        punching.setNextState(State.DYING);
        assertEquals(State.DYING, punching.nextState);
        Player walking = player(State.WALKING);
        walking.setNextState(State.SLIDING);
        assertEquals(State.SLIDING, walking.nextState);
    }

    @Test
    public void eachCounterAttackBeatsOrAvoidsItsAttack() {
        for (State attack : MOVES) {
            State counter = enemy(attack, 0).getCounterAttack();
            CombatResult result = player(counter).calculateCombat(player(attack));
            assertTrue(counter + " against " + attack + ": " + result,
                    result == CombatResult.WIN || result == CombatResult.AVOID);
        }
        assertEquals(null, enemy(State.DYING, 0).getCounterAttack());
    }

    @Test
    public void enemiesAttackWithinTheirRangeAndCounterAttacksReachFurther() {
        // 128 × 0.33 = 42.24, so short attacks reach 52.8 and are countered from 92.4, while jumps
        // and slides reach 105.6 and are countered from 132.
        float width = 128 * 0.33f;
        for (State attack : MOVES) {
            boolean longAttack = attack == State.JUMPING || attack == State.SLIDING;
            float range = width * (longAttack ? 2.5f : 1.25f);
            float counterRange = range * (longAttack ? 1.25f : 1.75f);
            Player player = player(State.WALKING);
            player.sprite = new SwitchableSprite();

            assertTrue(enemy(attack, counterRange - 1).canCounterAttack(player));
            assertFalse(enemy(attack, counterRange + 1).canCounterAttack(player));
            // An enemy far to the negative side still counts as within counter range, so only the
            // distance ahead of the player is bounded.
            assertTrue("behind the player", enemy(attack, -500).canCounterAttack(player));

            Enemy far = enemy(attack, range + 1);
            far.attack(player);
            assertFalse(far.hasAttacked());
            Enemy near = enemy(attack, range - 1);
            near.attack(player);
            assertTrue(near.hasAttacked());
            // The near enemy starts 1 short of its range and the attack moves it out to exactly
            // that range, for example from 51.8 to 52.8 for a punch.
            assertEquals("snaps to its range", range, near.getX(), 0.01f);
        }
    }

    /**
     * Any code other than W, L or D, including A, maps to AVOID.
     */
    private static CombatResult result(char code) {
        switch (code) {
            case 'W': return CombatResult.WIN;
            case 'L': return CombatResult.LOSE;
            case 'D': return CombatResult.DRAW;
            default: return CombatResult.AVOID;
        }
    }
}
