/*
 * Scrolls texture layers sideways, each at its own speed, and tiles each layer across the stage
 * width. act moves the offsets and draw turns them into copies, so both need the actor to be on a
 * stage.
 */
package quavitro.android.reuse.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * Pretty advanced background that supports infinite parallax layers with multiple speeds for each layer.
 */
public class AutoParallaxBackground extends Actor {
    
    /**
     * Holds one layer's state, where pos is the scroll offset that act wraps within one stage
     * width.
     */
    private class ParallaxEntity {
        protected TextureRegion region;
        protected float speed;
        protected float pos;
        
        public ParallaxEntity(float speed, TextureRegion region) {
            this.region = region;
            this.speed = speed;
            pos = 0;
        }
    }
    
    private ConcurrentLinkedQueue<ParallaxEntity> layers;
    
    public AutoParallaxBackground() {
        layers = new ConcurrentLinkedQueue<>();
    }
    
    /**
     * 
     * @param speed
     * @param region
     */
    public void attachParallaxEntity(float speed, TextureRegion region) {
        // Layers draw in the order they were attached, so the first one attached ends up
        // underneath.
        layers.add(new ParallaxEntity(speed, region));
    }
    
    @Override
    public void act(float delta) {
        float screenWidth = getStage().getWidth();
        for(ParallaxEntity pEntity : layers) {
            // Java's % keeps the sign, so pos stays within (-width, width); with width 800, a pos
            // of 790 plus 20 wraps to 10.
            pEntity.pos = (pEntity.pos + pEntity.speed * delta) % screenWidth;
        }
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float screenWidth = getStage().getWidth();
        
        for(ParallaxEntity pEntity : layers) {
            // A positive offset starts one stage width to its left, so the left edge is covered.
            float drawX = pEntity.pos > 0 ? pEntity.pos - screenWidth : pEntity.pos;
                        
            // With width 800 and pos 300, drawX is -500, so copies land at -500 and 300, and 1100
            // ends the loop.
            for(int i = 0; drawX + screenWidth*i <= screenWidth; i++) {
                batch.draw(pEntity.region, drawX + screenWidth*i, 0);
            }
        }
    }
}
