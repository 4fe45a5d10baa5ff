/**
 * Holds one static SoundPlayer for each game sound effect. Each is built from an AMR resource path
 * when the class is first initialized, so every clip is set up together on first use. Other code
 * plays the clips by field name. For example, the menu plays leafRot when an arrow is pressed and
 * spittle when an item is chosen.
 */
public class Sounds extends ItemTable {
    public static final SoundPlayer bonusAmmo = new SoundPlayer("/sound/bonus_ammo.amr");
    public static final SoundPlayer bonusLife = new SoundPlayer("/sound/bonus_life.amr");
    public static final SoundPlayer bonusInc = new SoundPlayer("/sound/bonus_inc.amr");
    public static final SoundPlayer bonusShield = new SoundPlayer("/sound/bonus_shield.amr");
    public static final SoundPlayer dead = new SoundPlayer("/sound/dead.amr");
    public static final SoundPlayer decFew = new SoundPlayer("/sound/dec_few.amr");
    public static final SoundPlayer decTail = new SoundPlayer("/sound/dec_tail.amr");
    public static final SoundPlayer falling = new SoundPlayer("/sound/falling.amr");
    public static final SoundPlayer fireTail = new SoundPlayer("/sound/fire_tail.amr");
    public static final SoundPlayer freeze = new SoundPlayer("/sound/freeze.amr");
    public static final SoundPlayer hit = new SoundPlayer("/sound/hit.amr");
    public static final SoundPlayer hitDead = new SoundPlayer("/sound/hit_dead.amr");
    public static final SoundPlayer leafRot = new SoundPlayer("/sound/leaf_rot.amr");
    public static final SoundPlayer spittle = new SoundPlayer("/sound/spittle.amr");
}
