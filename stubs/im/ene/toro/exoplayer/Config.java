// Stand-in for Toro 3.x: the player settings an ExoPlayerViewHelper is made with (the stand-in player needs none).
package im.ene.toro.exoplayer;

public class Config {
}
