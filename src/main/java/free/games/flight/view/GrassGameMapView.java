/*
 * Configures the map used by PlaneGrass1Model and PlaneGrass2Model. startGameplay registers both
 * classes with a PlaneSpawner, and resetLevel sizes an airfield box from the view and adds two
 * landing zones. addPlane attaches a zone to each plane by class before passing it on, and it
 * indexes landingZones in the order resetLevel fills it.
 */
package free.games.flight.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import free.games.flight.R;
import free.games.flight.model.plane.gameplay.PlaneGrass1Model;
import free.games.flight.model.plane.gameplay.PlaneGrass2Model;

import java.util.Arrays;
import java.util.List;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import landing.LandingZone;

import spawner.PlaneSpawner;

import gamemap.GameMapView;

public class GrassGameMapView extends GameMapView {

    public GrassGameMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void startGameplay() {
        // addPlane rejects any other class with IllegalStateException.
        List<Class<? extends PlaneModel>> planeClasses = Arrays.asList(PlaneGrass1Model.class,
            PlaneGrass2Model.class);
        spawner = new PlaneSpawner(getContext(), planeClasses, getResources().getDisplayMetrics().density);
    }

    @Override
    public final void initPaints() {
        // Loads images only; the Paint objects are created in initDrawables.
        background = loadDrawable(R.drawable.airfield_grass);
        collisionDrawable = loadDrawable(R.drawable.plane_collision);
    }

    @Override
    public final void resetLevel() {
        // Captures the view size on the first reset; once mapWidth is nonzero the stored size is
        // reused.
        if (mapWidth == 0) {
            mapWidth = getWidth();
            mapHeight = getHeight();
        }
        float unitWidth = mapWidth / 10.f;
        float unitHeight = mapHeight / 10.f;
        // Following Rect's left, top, right, bottom order, firstTop is horizontal and firstLeft
        // vertical. Example: a view 1000 wide and 2000 high gives firstTop 60, firstLeft 640,
        // firstWidth 500, firstHeight 362 and firstBottom 1002.
        int firstTop = (int) (unitWidth * 0.6f);
        int firstLeft = (int) (unitHeight * 3.2f);
        int firstWidth = (int) (unitWidth * 5.f);
        int firstHeight = (int) (firstWidth * 0.72554743f);
        int firstRight = firstTop + firstWidth;
        int firstBottom = firstLeft + firstHeight;
        int dif = (int) (mapHeight * 0.2f);
        // The top edge is pushed down to dif only when it sits at or above 20% of the map height;
        // in the example 640 exceeds 400, so nothing moves.
        if (dif >= firstLeft) {
            int delta = firstLeft - dif;
            firstBottom -= delta;
            firstLeft -= delta;
        }
        bounds = new Rect(firstTop, firstLeft, firstRight, firstBottom);
        float unitYLevel = bounds.height() / 100.f;
        // Zone coordinates are hundredths of the box; with a 500 wide box unitXLevel is 5.
        float unitXLevel = bounds.width() / 100.f;
        // first landing zone
        RectF jumpRectF = new RectF(bounds.left + unitXLevel * 88.f, bounds.top + unitYLevel * 54.5f,
            bounds.left + unitXLevel * 97.f, bounds.top + unitYLevel * 65.f);
        // Index 0, given to PlaneGrass2Model; its last argument is 250 at unitXLevel 5.
        landingZones.add(new LandingZone(getContext(), R.color.model_landing_zone_blue50_800,
            1, jumpRectF, (int) (unitXLevel * 50f)));
        // second landing zone, a square with a side of ten horizontal units
        RectF firstRectF = new RectF(bounds.left + unitXLevel * 57.f, bounds.top + unitYLevel * 2.f,
            bounds.left + unitXLevel * 67.f, bounds.top + unitYLevel * 2.f + unitXLevel * 10.f);
        // Index 1, given to PlaneGrass1Model; its last argument is 125 at unitXLevel 5.
        landingZones.add(new LandingZone(getContext(), R.color.model_landing_zone_orange50_800,
            135, firstRectF, (int) (unitXLevel * 25.f)));
        validateAirfields(mapHeight, mapWidth, landingZones);
    }

    @Override
    public final void initDrawables() {
        // overlayPaint fills and strokes in debug_color, and planePaint draws a 2 pixel outline
        // with round joins and caps.
        overlayPaint = new Paint();
        overlayPaint.setColor(getResources().getColor(R.color.debug_color));
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        planePaint = new Paint();
        planePaint.setColor(getResources().getColor(R.color.model_set_to_landing_zone));
        planePaint.setAntiAlias(true);
        planePaint.setStrokeWidth(2f);
        planePaint.setStyle(Paint.Style.STROKE);
        planePaint.setStrokeJoin(Paint.Join.ROUND);
        planePaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public final void initViews() {
        // creates one throwaway instance of each plane model
        new PlaneGrass1Model("1", 2, 3, 4f);
        new PlaneGrass2Model("1", 2, 3, 4f);
    }

    @Override
    public final void addPlane(CollidingPlaneModel plane) {
        // Both classes extend GeneralPlaneModel directly, so the two checks never overlap.
        if (plane instanceof PlaneGrass1Model) {
            plane.setLandingZone(landingZones.get(1));
        } else if (plane instanceof PlaneGrass2Model) {
            plane.setLandingZone(landingZones.get(0));
        } else {
            throw new IllegalStateException("unsupported plane");
        }
        super.addPlane(plane);
    }
}
