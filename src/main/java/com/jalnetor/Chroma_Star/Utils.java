/*
 * Static helpers used across the game. They convert between world units and Box2D units, with ten
 * world units per Box2D unit, and build edge bodies from two endpoints. They also intersect a
 * segment with a circle on integer-rounded coordinates and collect numbered sprite frames from an
 * atlas. The rest convert between RGB and a hue/saturation/lightness triple in the 0 to 1 range,
 * and normalize angles.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class Utils {
    /**
     * One Box2D unit is 10 world units, so ToBox(50) = 5 and ToWorld(5) = 50.
     */
    static final float BOX_TO_WORLD = 10.0f;
    static final float WORLD_TO_BOX = 1/BOX_TO_WORLD;
    public static float ToBox(float x)
    {
        return (x * WORLD_TO_BOX);
    }
    /**
     * Returns a new vector and leaves the argument unchanged.
     */
    public static Vector2 ToBox(Vector2 v)
    {
        return new Vector2(ToBox(v.x), ToBox(v.y));
    }
    public static float ToWorld(float x)
    {
        return (x * BOX_TO_WORLD);
    }
    public static Vector2 ToWorld(Vector2 v)
    {
        return new Vector2(ToWorld(v.x), ToWorld(v.y));
    }

    /**
     * Endpoints are in world units. The body sits at the segment's midpoint, holding an edge of
     * the same length along its local x axis, and is then rotated to the segment's angle. Example:
     * (0,0)-(20,0) gives position (1,0) in Box2D units and an edge from -1 to 1 at angle 0.
     */
    public static Body CreateEdgeBody(World world, BodyDef.BodyType bodyType, String name, float v1x, float v1y, float v2x, float v2y)
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        float posx = (v1x + v2x)/2.0f;
        float posy = (v1y + v2y)/2.0f;
        float len = (float)Math.sqrt((v1x - v2x)*(v1x - v2x) + (v1y - v2y)*(v1y - v2y));

        float bx = ToBox(posx);
        float by = ToBox(posy);

        bodyDef.position.set(bx, by);
        bodyDef.angle = 0;
        Body body = world.createBody(bodyDef);
        body.setUserData(name);
        // Density 1, restitution 0, friction 1.
        Utils.MakeEdgeShape(body, len, bodyType, 1.0f, 0.0f, 1.0f);
        // The angle comes from atan2 of the endpoint difference, so it runs from v1 toward v2.
        body.setTransform(bx, by, MathUtils.atan2(v2y - v1y, v2x - v1x));
        return body;
    }
    public static void MakeEdgeShape(Body body, float len, BodyDef.BodyType bodyType, float density, float restitution, float friction)
    {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = density;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        EdgeShape es = new EdgeShape();
        float boxLen = Utils.ToBox(len);
        // The edge is centered on the body's origin, which is why the body is placed at the
        // midpoint.
        es.set(-boxLen/2 , 0, boxLen/2, 0);
        fixtureDef.shape = es;
        body.createFixture(fixtureDef);
        // createFixture copies the shape into Box2D, so the Java shape can be disposed right away.
        fixtureDef.shape.dispose();
    }

    /**
     * Coordinates are truncated to ints after translation, and results are rounded. delta squares
     * squareRadius, so the value passed acts as the radius. Points that fall outside the segment
     * are written as (-999, -999), and the returned count is reduced by one for each. When delta
     * is negative, neither output vector is written.
     */
    public static int intersectSegmentCircle(Vector2 LineStart, Vector2 LineEnd, Vector2 center, float squareRadius, Vector2 intersection1, Vector2 intersection2) {
        // Translate the segment so the circle is centered at the origin.
        int x1 = (int)(LineStart.x - center.x), x2 = (int)(LineEnd.x - center.x);
        int y1 = (int)(LineStart.y - center.y), y2 = (int)(LineEnd.y - center.y);

        // Find the determinant of the line segment on translated circle
        int dx = x2 - x1, dy = y2 - y1;
        // dr is the segment length.
        double dr = Math.sqrt(dx*dx+dy*dy), D = x1*y2-x2*y1;

        // If negative, the line misses the circle
        double delta = squareRadius*squareRadius*dr*dr - D*D;
        int intersections = 0;

        if(delta < 0) {
            //intersect none
        } else {
            if(delta == 0) {
                intersections = 1;
            } else {
                intersections = 2;
            }
            // If there is an intersection, proceed with algebra to find it
            double coef = Math.sqrt(delta);
            // sgn counts 0 as positive, so for a horizontal segment (dy = 0) coefX is dx*coef.
            double coefX = sgn(dy)*dx*coef;
            double coefY = Math.abs(dy)*coef;
            int i1x = (int)Math.round((dy*D-coefX)/(dr*dr));
            int i1y = (int)Math.round((-D*dx-coefY)/(dr*dr));

            // The two cmp calls sum to ±2 only when both endpoints lie on the same side of the
            // point. For example, x1 = 0, x2 = 10, i = 5 gives -1 + 1 = 0, a hit, while i = 12
            // gives -2, a miss.
            boolean hit_p1 = Math.abs(cmp(x1,i1x)+cmp(x2,i1x)) <= 1
                    & Math.abs(cmp(y1,i1y)+cmp(y2,i1y)) <= 1;
            if(!hit_p1) {
                i1x = -999;
                i1y = -999;
                intersections--;
            } else {
                // Shifts the point back from circle-centered coordinates to the caller's.
                i1x = (int)(i1x + center.x);
                i1y = (int)(i1y + center.y);
            }
            intersection1.set(i1x, i1y);

            int i2x = (int)Math.round((dy*D+coefX)/(dr*dr));
            int i2y = (int)Math.round((-D*dx+coefY)/(dr*dr));

            boolean hit_p2 = Math.abs(cmp(x1,i2x)+cmp(x2,i2x)) <= 1
                    & Math.abs(cmp(y1,i2y)+cmp(y2,i2y)) <= 1;
            if(!hit_p2) {
                i2x = -999;
                i2y = -999;
                intersections--;
            } else {
                i2x = (int)(i2x + center.x);
                i2y = (int)(i2y + center.y);
            }
            intersection2.set(i2x, i2y);
        }
        //Number of intersection points lying on the segment
        return intersections;
    }
    /**
     * Returns -1, 0 or 1 as a is less than, equal to or greater than b.
     */
    public static int cmp(int a, int b)
    {
        return (a == b? 0 : (a > b ? 1 : -1));
    }
    public static int sgn(int x)
    {
        return (x < 0 ? -1 : 1);
    }

    /**
     * Looks up frames named spriteName plus a four-digit index starting at 0001, for example
     * "star0001", then "star0002". It stops at the first missing name, so a gap ends the sequence,
     * and if there is no first frame the result is an empty array.
     */
    public static Array<Sprite> getSprites(TextureAtlas atlas, String spriteName)
    {
        Array<Sprite> sprites = new Array<Sprite>();
        int index = 1;
        while(true) {
            Sprite temp = atlas.createSprite(String.format("%s%04d", spriteName, index));
            if(temp == null)
                break;
            sprites.add(temp);
            index++;
        }
        return sprites;
    }

    //HSL-style conversion to RGB
    public static float[] ASVToRgbRaw(float ang, float sat, float val)
    {
        // All values run from 0 to 1, with ang as a fraction of a turn. Example: ang 0, sat 1, val
        // 0.5 gives v2 = 1 and v1 = 0. Red comes from hue 1/3 and returns v2 = 1; green from hue 0
        // returns 0; blue from hue 2/3 returns v1 = 0. The result is (1, 0, 0).
        float[] rgb = {0,0,0};
        if (sat == 0)
        {
            rgb[0] = val;
            rgb[1] = val;
            rgb[2] = val;// Achromatic
        }
        else
        {
            float v2, v1;
            // v2 is the highest channel value and v1 the lowest; val is their midpoint.
            if (val < 0.5f) v2 = val * (1 + sat);
            else v2 = (val + sat) - (sat * val);
            v1 = 2 * val - v2;
            rgb[0] = hue_2_rgb(v1, v2, ang + (1.0f / 3.0f));
            rgb[1] = hue_2_rgb(v1, v2, ang);
            rgb[2] = hue_2_rgb(v1, v2, ang - (1.0f / 3.0f));
        }
        return rgb;
    }
    /**
     * Brings vh into 0 to 1 by one turn, then follows a piecewise ramp. The result rises from v1
     * to v2 over the first sixth, holds v2 until one half, falls back to v1 by two thirds, and
     * stays at v1 after that.
     */
    public static float hue_2_rgb(float v1, float v2, float vh)           //Function Hue_2_RGB
    {
        if (vh < 0) vh += 1;
        if (vh > 1) vh -= 1;
        if ((6 * vh) < 1) return (v1 + (v2 - v1) * 6 * vh);
        if ((2 * vh) < 1) return (v2);
        if ((3 * vh) < 2) return (v1 + (v2 - v1) * (((2.0f / 3.0f) - vh) * 6));
        return (v1);
    }

    //RGB to HSL-style conversion
    public static float[] RGBToASVRaw(float r, float g, float b)
    {
        // Returns {hue, saturation, lightness}, each from 0 to 1. Example (1, 0, 0): delta is 1
        // and lightness 0.5, so saturation = 1 / (2 - 1 - 0) = 1. delG and delB are both 2/3, so
        // hue = 0.
        float[] asv = {0,0,0};
        float min = Math.min(r, Math.min(g, b)); //Min. value of RGB
        float max = Math.max(r, Math.max(g, b)); //Max. value of RGB
        float delta = max - min;             //Delta RGB value
        asv[2] = (max + min) / 2; //Lightness

        // Equal channels give delta 0, and this branch avoids dividing by it below.
        if ( delta == 0 )                     //This is a gray, no chroma...
        {
            asv[0] = 0;	//Hue
            asv[1] = 0;            //Saturation
        }
        else                                    //Chromatic data...
        {
            if ( asv[2] < 0.5 )
            {
                asv[1] = delta / ( max + min );
            }
            else
            {
                asv[1] = delta / ( 2 - max - min );
            }

            float delR = (((max - r)/6) + (delta/2)) / delta;
            float delG = (((max - g)/6) + (delta/2)) / delta;
            float delB = (((max - b)/6) + (delta/2)) / delta;

            //Hue
            if( r == max ) asv[0] = delB - delG;
            else if( g == max ) asv[0] = ( 1.0f/3 ) + delR - delB;
            else if( b == max ) asv[0] = ( 2.0f/3.0f ) + delG - delR;

            // Wraps hue back into the 0 to 1 range.
            if( asv[0] < 0      ) asv[0] += 1;
            if( asv[0] > 1	   ) asv[0] -= 1;
        }
        return asv;
    }

    public static double getPDistance(float pX1, float pY1, float pX2, float pY2){
        return Math.sqrt( Math.pow(( pX1 - pX2 ), 2) + Math.pow(( pY1 - pY2 ), 2));
    }

    //angles between 0 and 360
    public static float getMinAngle(float angle)
    {
        // Java's % keeps the sign of the dividend, so -30 % 360 = -30, which becomes 330; 360
        // becomes 0. The result lies in [0, 360).
        float newAngle = angle % 360;
        if (newAngle < 0)
        {
            newAngle += 360;
        } else if (newAngle > 360) {
            newAngle -= 360;
        }
        return newAngle;
    }
    public static int getMinAngle(int angle)
    {
        int newAngle = angle % 360;
        if (newAngle < 0)
        {
            newAngle += 360;
        } else if (newAngle > 360) {
            newAngle -= 360;
        }
        return newAngle;
    }
    //angles between -180 and 180
    public static float getMinAngle180(float angle)
    {
        // Examples: 270 becomes -90, and -190 becomes 170.
        float newAngle = angle % 360;
        if (newAngle < -180)
        {
            newAngle += 360;
        } else if (newAngle > 180) {
            newAngle -= 360;
        }
        return newAngle;
    }
}
