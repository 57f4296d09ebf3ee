/*
 * Configures one playable map. startGameplay gives a PlaneSpawner the four PlaneAC model classes.
 * resetLevel derives an airfield box from the view size and adds two landing zones to
 * landingZones. addPlane gives each plane a zone by its class before passing it to the superclass,
 * and reads those zones by index, so resetLevel must have added them in this order first.
 */
package free.games.flight.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import free.games.flight.R;
import free.games.flight.model.plane.gameplay.PlaneAC1Model;
import free.games.flight.model.plane.gameplay.PlaneAC2Model;
import free.games.flight.model.plane.gameplay.PlaneAC3Model;
import free.games.flight.model.plane.gameplay.PlaneAC4Model;

import java.util.Arrays;
import java.util.List;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import landing.LandingZone;

import spawner.PlaneSpawner;

import gamemap.GameMapView;

public class AircraftCarrierGameMapView extends GameMapView {

    public AircraftCarrierGameMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void startGameplay() {
        // Each class listed here must also be matched in addPlane, which throws
        // IllegalStateException for any other model.
        List<Class<? extends PlaneModel>> planeClasses = Arrays.asList(PlaneAC1Model.class,
            PlaneAC2Model.class, PlaneAC3Model.class, PlaneAC4Model.class);
        spawner = new PlaneSpawner(getContext(), planeClasses, getResources().getDisplayMetrics().density);
    }

    @Override
    public final void initPaints() {
        background = loadDrawable(R.drawable.airfield_aircraft_carrier);
        collisionDrawable = loadDrawable(R.drawable.plane_collision);
    }

    @Override
    public final void resetLevel() {
        // The size is read from the view only while mapWidth is still 0; later calls reuse the
        // stored values.
        if (mapWidth == 0) {
            mapWidth = getWidth();
            mapHeight = getHeight();
        }
        float unitWidth = mapWidth / 10.f;
        float unitHeight = mapHeight / 10.f;
        // Rect takes left, top, right, bottom, so firstTop is a horizontal offset and firstLeft a
        // vertical one. Example: a view 2000 wide and 800 high gives firstTop 1080, firstLeft 120,
        // firstWidth 800 and firstHeight 796.
        int firstTop = (int) (unitWidth * 5.4f);
        int firstLeft = (int) (unitHeight * 1.5f);
        int firstWidth = (int) (unitWidth * 4.f);
        int firstHeight = (int) (firstWidth * 0.99525315f);
        int firstBottom = firstLeft + firstHeight;
        int firstRight = firstTop + firstWidth;
        // When the box would reach the bottom edge, it moves up with its height kept, so its
        // bottom lands at 80% of the map height; in the example firstBottom 916 gives dif 116 +
        // 160 = 276 and a bottom of 640.
        if (mapHeight <= firstBottom) {
            int dif = (firstBottom - mapHeight) + (int) (mapHeight * 0.2f);
            firstBottom -= dif;
            firstLeft -= dif;
        }
        bounds = new Rect(firstTop, firstLeft, firstRight, firstBottom);
        // These are hundredths of the box, so the zone coordinates below are percentages of it; an
        // 800 wide box gives unitXLevel 8.
        float unitYLevel = bounds.height() / 100.f;
        float unitXLevel = bounds.width() / 100.f;
        // first landing zone
        RectF acLandingRectF = new RectF(bounds.left + unitXLevel * 7.f, bounds.top + unitYLevel * 42.7f,
            bounds.left + unitXLevel * 17.f, bounds.top + unitYLevel * 51.7f);
        // Added first, so addPlane reads it as index 0 for PlaneAC3Model and PlaneAC4Model; the
        // last argument is 600 when unitXLevel is 8.
        landingZones.add(new LandingZone(getContext(), R.color.green_900,
            3, acLandingRectF, (int) (unitXLevel * 75.f)));
        // second landing zone, a square with a side of ten vertical units
        RectF acJumpRectF = new RectF(bounds.left + unitXLevel * 7.4f, bounds.top + unitYLevel * 86.4f,
            bounds.left + unitXLevel * 7.4f + unitYLevel * 10.f, bounds.top + unitYLevel * 96.4f);
        // Added second and read as index 1 for PlaneAC1Model and PlaneAC2Model.
        landingZones.add(new LandingZone(getContext(), R.color.deep_purple_400,
            315, acJumpRectF, (int) (unitXLevel * 65.f)));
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
        new PlaneAC1Model("1", 2, 3, 4f);
        new PlaneAC2Model("1", 2, 3, 4f);
        new PlaneAC3Model("1", 2, 3, 4f);
        new PlaneAC4Model("1", 2, 3, 4f);
    }

    @Override
    public final void addPlane(CollidingPlaneModel plane) {
        // Each checked class extends GeneralPlaneModel directly, so at most one test matches.
        if (plane instanceof PlaneAC1Model || plane instanceof PlaneAC2Model) {
            plane.setLandingZone(landingZones.get(1));
        } else if (plane instanceof PlaneAC3Model || plane instanceof PlaneAC4Model) {
            plane.setLandingZone(landingZones.get(0));
        } else {
            throw new IllegalStateException("unsupported plane");
        }
        super.addPlane(plane);
    }
}
