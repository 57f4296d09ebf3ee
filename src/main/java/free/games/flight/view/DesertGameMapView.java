/*
 * Configures the map that uses the three PlaneDesert models. startGameplay hands their classes to
 * a PlaneSpawner. resetLevel derives an airfield box from the view size and adds three landing
 * zones. addPlane assigns each plane one of those zones by class before the superclass takes it,
 * and it looks zones up by insertion index, so resetLevel must fill landingZones first.
 */
package free.games.flight.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import free.games.flight.R;
import free.games.flight.model.plane.gameplay.PlaneDesert1Model;
import free.games.flight.model.plane.gameplay.PlaneDesert2Model;
import free.games.flight.model.plane.gameplay.PlaneDesert3Model;

import java.util.Arrays;
import java.util.List;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import landing.LandingZone;

import spawner.PlaneSpawner;

import gamemap.GameMapView;

public class DesertGameMapView extends GameMapView {

    public DesertGameMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void startGameplay() {
        // addPlane throws IllegalStateException for any class not among these three, so both lists
        // must change together.
        List<Class<? extends PlaneModel>> planeClasses = Arrays.asList(PlaneDesert1Model.class,
            PlaneDesert2Model.class, PlaneDesert3Model.class);
        spawner = new PlaneSpawner(getContext(), planeClasses, getResources().getDisplayMetrics().density);
    }

    @Override
    public final void initPaints() {
        // Loads the background and collision images; the Paint objects are made in initDrawables.
        background = loadDrawable(R.drawable.airfield_desert);
        collisionDrawable = loadDrawable(R.drawable.plane_collision);
    }

    @Override
    public final void resetLevel() {
        if (mapWidth == 0) {
            mapWidth = getWidth();
            mapHeight = getHeight();
        }
        float unitWidth = mapWidth / 10.f;
        float unitHeight = mapHeight / 10.f;
        // The horizontal offset and width come from the map width, and the vertical offset from
        // the height, matching Rect's left, top, right, bottom order below. Example: a view 1000
        // wide and 2000 high gives firstTop 270, firstLeft 360, firstWidth 430 and firstHeight
        // 454.
        int firstTop = (int) (unitWidth * 2.7f);
        int firstLeft = (int) (unitHeight * 1.8f);
        int firstWidth = (int) (unitWidth * 4.3f);
        int firstHeight = (int) (firstWidth * 1.0563798f);
        int firstRight = firstTop + firstWidth;
        int firstBottom = firstLeft + firstHeight;
        int dif = (int) (mapHeight * 0.2f);
        // Pushes the top edge down to dif, 20% of the map height, and moves the bottom by the same
        // amount; in the example dif is 400 and delta is -40, so firstLeft becomes 400 and
        // firstBottom 854.
        if (dif >= firstLeft) {
            int delta = firstLeft - dif;
            firstBottom -= delta;
            firstLeft -= delta;
        }
        bounds = new Rect(firstTop, firstLeft, firstRight, firstBottom);
        // The zone coordinates below are hundredths of the box on each axis.
        float unitYLevel = bounds.height() / 100.f;
        float unitXLevel = bounds.width() / 100.f;
        // first landing zone
        RectF jumpRectF = new RectF(bounds.left + unitXLevel * 53.5f, bounds.top,
            bounds.left + unitXLevel * 62.1f, bounds.top + unitYLevel * 10f);
        // Starts at the top edge of the box; added first, it is index 0, the zone addPlane gives
        // to PlaneDesert2Model.
        landingZones.add(new LandingZone(getContext(), R.color.model_landing_zone_blue50_800,
            0, jumpRectF, (int) (unitXLevel * 60f)));
        // second landing zone
        RectF firstRectF = new RectF(bounds.left + unitXLevel * 13.f, bounds.top + unitYLevel * 40.3f,
            bounds.left + unitXLevel * 22.f, bounds.top + unitYLevel * 48.5f);
        // Index 1, given to PlaneDesert1Model.
        landingZones.add(new LandingZone(getContext(), R.color.green_800,
            3, firstRectF, (int) (unitXLevel * 85.f)));
        // third landing zone, a square with a side of ten horizontal units
        RectF secRectF = new RectF(bounds.left + 0 * unitXLevel, bounds.top + 12f * unitYLevel,
            bounds.left + unitXLevel * 10f, bounds.top + 12f * unitYLevel + unitXLevel * 10f);
        // Index 2, given to PlaneDesert3Model; validateAirfields runs only after all three are
        // added.
        landingZones.add(new LandingZone(getContext(), R.color.deep_purple_300,
            45, secRectF, (int) (unitXLevel * 20.f)));
        validateAirfields(mapHeight, mapWidth, landingZones);
    }

    @Override
    public final void initDrawables() {
        // overlayPaint fills and strokes in debug_color; planePaint draws 2 pixel outlines with
        // round joins and caps.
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
        new PlaneDesert1Model("1", 2, 3, 4f);
        new PlaneDesert2Model("1", 2, 3, 4f);
        new PlaneDesert3Model("1", 2, 3, 4f);
    }

    @Override
    public final void addPlane(CollidingPlaneModel plane) {
        // The three classes each extend GeneralPlaneModel directly, so at most one branch matches
        // and the order of the checks does not change the result.
        if (plane instanceof PlaneDesert1Model) {
            plane.setLandingZone(landingZones.get(1));
        } else if (plane instanceof PlaneDesert3Model) {
            plane.setLandingZone(landingZones.get(2));
        } else if (plane instanceof PlaneDesert2Model) {
            plane.setLandingZone(landingZones.get(0));
        } else {
            throw new IllegalStateException("unsupported plane");
        }
        super.addPlane(plane);
    }
}
