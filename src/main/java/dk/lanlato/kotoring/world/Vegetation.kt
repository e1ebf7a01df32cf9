/*
 * Grows a row of flower sprites along the ground. calculate ages each flower by the frame time,
 * drops expired ones and now and then tops the list up to a cap. render draws each flower with the
 * texture its remaining life selects. save writes the list to shared preferences as JSON, restore
 * reads it back with the cap, and diff takes elapsed seconds off every lifetime and the spawn
 * timer. The flower list and the spawn countdown are the state all these methods share.
 */
package dk.lanlato.kotoring.world

import android.content.Context
import android.preference.PreferenceManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.MathUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import dk.lanlato.kotoring.KotoriLiveWallpaper

class Vegetation : WorldPartImpl() {

    internal var PREF_FLOWERS = "flowersv3"
    internal var PREF_MAX_FLOWERS = "pref_maxFlowers"
    internal var FLOWER_LIFE_MIN = (60 * 60 * 24 * 2).toFloat() // 2 days
    internal var FLOWER_LIFE_MAX = (60 * 60 * 24 * 1).toFloat() // 1 day
    internal var FLOWER_SPAWNRATE_MIN = (60 * 60).toFloat() // 1 hr
    internal var FLOWER_SPAWNRATE_MAX = (60 * 60 * 6).toFloat() // 6 hr
    /**
     * Seconds until the next refill. It starts at zero and is not yet negative on the first
     * calculate, so flowers first appear on the second call.
     */
    private var flowerSpawnNext: Float = 0f
    /**
     * Upper bound on the list size. restore replaces it with the preference value parsed as a
     * long, so a non-numeric stored string makes Long.valueOf throw.
     */
    internal var MAX_FLOWERS = 30L

    private val flowerList = ArrayList<Flower>()

    inner class Flower constructor(randomFlowerLife: Boolean = false) {

        // Total life chosen once per flower. state compares lifeLeft against fractions of it.
        internal var FLOWER_LIFE = MathUtils.random(FLOWER_LIFE_MIN, FLOWER_LIFE_MAX)
        var scale = 0.15f
        var type: Int = 0
        var xPos: Int = 0
        var yPos: Int = 0
        var lifeLeft = 0.0f
        var mirrored: Boolean = false

        // With FLOWER_LIFE 90000, life above 60000 picks the first texture, above 45000 the
        // second, above 36000 the type-specific third, and anything lower the first again.
        val state: String
            get() = if (lifeLeft > FLOWER_LIFE / 1.5) {
                "flower_1_1"
            } else if (lifeLeft > FLOWER_LIFE / 2) {
                "flower_1_2"
            } else if (lifeLeft > FLOWER_LIFE / 2.5) {
                "flower_1_3_" + type
            } else {
                "flower_1_1"
            }

        init {
            // Math.random is below 1, so type is 1 to 4, matching the four flower_1_3_ keys.
            type = (1+Math.random()*4).toInt()
            xPos = (Math.random() * Gdx.graphics.width).toInt()
            yPos = (Math.random() * Ground.GROUND_HEIGHT).toInt()
            // Lower rows get larger flowers. yPos 10 gives min(0.5, 0.3) + 0.15 = 0.45, and yPos
            // 100 gives 0.05 + 0.15 = 0.2. At yPos 0 the division gives infinity, which the cap
            // turns into 0.3.
            scale = Math.min(5.0f / yPos, 0.3f) + 0.15f
            // Refilled flowers get a random share of their life, so a batch added together does
            // not change state all at once.
            lifeLeft = if (randomFlowerLife) MathUtils.random(0.0f, FLOWER_LIFE) else FLOWER_LIFE
            mirrored = MathUtils.randomBoolean()
        }
    }

    private val texFlower = hashMapOf(
            "flower_1_1"   to Texture("flower_1_1.png"),
            "flower_1_2"   to Texture("flower_1_2.png"),
            "flower_1_3_1" to Texture("flower_1_3_1.png"),
            "flower_1_3_2" to Texture("flower_1_3_2.png"),
            "flower_1_3_3" to Texture("flower_1_3_3.png"),
            "flower_1_3_4" to Texture("flower_1_3_4.png")
    )

    init {
        // Hands every flower texture to the base class for disposal.
        addDisposeable(* texFlower.values.toTypedArray())
    }

    override fun render(batch: Batch) {
        super.render(batch)
        for (flower in flowerList) {
            val texture = texFlower[flower.state]
            if (texture != null) {
                // Width and height scale with screen density and flower scale. y is moved down by
                // half the scaled height, so the sprite is centred on yPos. mirrored flips it
                // horizontally.
                batch.draw(texture, KotoriLiveWallpaper.pixeloffset + flower.xPos.toFloat(), flower.yPos - texture.height * Gdx.graphics.density * flower.scale / 2f, texture.width * Gdx.graphics.density * flower.scale, texture.height * Gdx.graphics.density * flower.scale, 0, 0, texture.width, texture.height, flower.mirrored, false)
            }
        }
    }

    override fun calculate() {
        super.calculate()

        // check lifetime of flowers
        val iterate = flowerList.listIterator()
        while (iterate.hasNext()) {
            val flower = iterate.next()
            flower.lifeLeft -= Gdx.graphics.deltaTime

            if (flower.lifeLeft < 0) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterate.remove()
            }
        }

        // Spawn new flowers
        if (flowerSpawnNext < 0 && flowerList.size <= MAX_FLOWERS) {
            val max = MAX_FLOWERS - flowerList.size
            if (max > 0) {
                // Fills the gap in one step. With a cap of 30 and 12 flowers alive, 18 are added,
                // then the next wait is drawn from the spawn-rate range.
                for (i in 0 until max) {
                    flowerList.add(Flower(true))
                }

            }
            flowerSpawnNext = MathUtils.random(FLOWER_SPAWNRATE_MIN, FLOWER_SPAWNRATE_MAX)
        }
        flowerSpawnNext -= Gdx.graphics.deltaTime
    }

    override fun save(context: Context) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPref.edit().putString(PREF_FLOWERS, Gson().toJson(flowerList)).commit()
    }

    override fun restore(context: Context) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        MAX_FLOWERS = java.lang.Long.valueOf(sharedPref.getString(PREF_MAX_FLOWERS, MAX_FLOWERS.toString()))
        // The current list is replaced only when saved JSON exists; otherwise it is kept as is.
        if (sharedPref.getString(PREF_FLOWERS, null) != null) {
            val gson = Gson()

            val jsonFlowers = JsonParser().parse(sharedPref.getString(PREF_FLOWERS, null)).asJsonArray
            flowerList.clear()
            for (flower in jsonFlowers) {
                flowerList.add(gson.fromJson(flower, Flower::class.java))
            }
        }

    }

    /**
     * Applies time that passed outside the frame loop. No flowers are removed here; the next
     * calculate drops those below zero, and a negative timer there triggers a refill.
     */
    override fun diff(timeDeltaInSeconds: Long) {
        // update flowers
        for (flower in flowerList) {
            flower.lifeLeft -= timeDeltaInSeconds.toFloat()
        }

        flowerSpawnNext -= timeDeltaInSeconds.toFloat()
    }
}
