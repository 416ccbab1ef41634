/*
 * Feeds a grid of tool cells from a list of ConnectionConfig entries, each cell showing an icon
 * and the entry's ssid as its label. getView inflates a cell once and caches its two views in a
 * ToolsGridHolder stored as the view tag. On every bind it reapplies text color, icon and tint,
 * because recycled cells keep whatever the last bind left. The entry's password field acts as the
 * tool key: when SkinManager has both currentColors and defaultSkin, seventeen keys can take a
 * skin icon and tint. Everything else uses the entry's securityType drawable tinted with keyIndex.
 * Skin state is read from SkinManager statics at bind time.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.model.ConnectionConfig;
import com.jalnerix.config.SkinManager;

import java.util.List;

public final class ToolsGridAdapter2 extends BaseAdapter {
    /**
     * Backing list, held by reference exactly as passed to the constructor; elements are cast to
     * ConnectionConfig only when read.
     */
    private List items;
    private LayoutInflater inflater;

    /**
     * Returns the same ConnectionConfig that getEntry casts, typed as Object for the BaseAdapter
     * contract.
     */
    public final Object getItem(int i) {
        return getEntry(i);
    }

    /**
     * The list is kept as given, not copied, so later edits by the caller appear in the grid once
     * the grid is told the data changed.
     */
    public ToolsGridAdapter2(Context context, List list) {
        items = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too; no change
     * notification is sent here, so callers notify the grid afterwards for it to redraw.
     */
    public final void clear() {
        if (items != null)
            items.clear();
    }

    /**
     * Reads the size straight from the list on every call, so the count follows any edits made
     * through the caller's reference.
     */
    public final int getCount() {
        return items.size();
    }

    /**
     * Casts without a type check: an element that is not a ConnectionConfig throws
     * ClassCastException, and an index outside 0..size-1 throws from List.get.
     */
    private ConnectionConfig getEntry(int i) {
        return (ConnectionConfig) items
                .get(i);
    }

    /**
     * The position doubles as the id, so an item's id shifts when entries are inserted or removed
     * before it.
     */
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Rebinds every visible attribute on each call, because a convertView handed back by the grid
     * still carries the text color, drawable and color filter of the entry it showed last.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ToolsGridHolder holder;
        // First use of a cell: inflate it, look up the two child views once, and park them in a
        // holder on the view's tag so recycled cells skip findViewById.
        if (view == null) {
            // Inflated with no parent, so layout_ attributes on the layout's root are not turned
            // into layout params here.
            view = inflater
                    .inflate(R.layout.toolsgriditemlayout, null);
            // The byte argument only selects ToolsGridHolder's package-visible constructor; its
            // value is not used.
            holder = new ToolsGridHolder(this, (byte) 0);
            holder.icon = (ImageView) view
                    .findViewById(R.id.icomImage);
            holder.name = (TextView) view
                    .findViewById(R.id.nameText);
            view.setTag(holder);
        } else {
            // Recycled cell: every cell this method inflates is tagged with a ToolsGridHolder, so
            // the cast matches what was stored above.
            holder = (ToolsGridHolder) view
                    .getTag();
        }
        ConnectionConfig entry = getEntry(i);
        // A null element leaves a recycled cell showing its previous entry's icon, tint and label
        // untouched.
        if (entry != null) {
            // Stores the tool key on the icon view, so getTag on the icon returns it afterwards.
            // The label's text color that follows is set only when toolTextColor is non-zero;
            // otherwise the label keeps the color from the layout or from an earlier bind.
            holder.icon.setTag(entry.password);

            // 设置Item Text的颜色
            if (holder.name != null && SkinManager.currentColors != null)
                if (SkinManager.currentColors.toolTextColor != 0)
                    holder.name
                            .setTextColor(SkinManager.currentColors.toolTextColor);

            // Skinned icon and tint per tool key, falling back to the item's own icon and color
            if (SkinManager.currentColors != null
                    && SkinManager.defaultSkin != null)
                if ("wifikey".equals(entry.password)) {
                    // Reached only when both SkinManager.currentColors and defaultSkin are
                    // non-null. For wifikey, a non-zero wifiKeyIcon id means the skin supplies
                    // this icon, while zero leaves the entry's own drawable and tint in charge.
                    if (SkinManager.currentColors.wifiKeyIcon != 0) {
                        // The skin drawable is looked up by id through defaultSkin; a null result
                        // falls back to entry.securityType as a drawable resource, so the cell
                        // still gets an icon.
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.wifiKeyIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        // LightingColorFilter multiplies each pixel's RGB by the first argument's
                        // RGB, then adds the second's, keeping the pixel's alpha. With multiplier
                        // 0xff000000 the product is zero, so every visible pixel becomes the add
                        // color. For example, wifiKeyIconColor 0xff2196f3 turns each pixel into
                        // (0x21, 0x96, 0xf3), and transparent edges stay transparent.
                        if (SkinManager.currentColors.wifiKeyIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.wifiKeyIconColor));
                        else {
                            // A skin icon with color 0 is shown untinted rather than with
                            // keyIndex. The filter is cleared explicitly because a recycled cell
                            // may still carry the previous entry's tint.
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        // No skin icon for this key: the entry's securityType drawable is used,
                        // just as for an unknown key.
                        holder.icon.setImageResource(entry.securityType);
                        // keyIndex is the add color of the same flat-tint filter, so a keyIndex of
                        // 0 turns every visible pixel black.
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("web".equals(entry.password)) {
                    // web follows the same three-way choice as wifikey, keyed on webIcon and
                    // webIconColor; for example, webIcon set with webIconColor 0 gives the skin
                    // drawable in its own colors.
                    if (SkinManager.currentColors.webIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.webIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        // Only the skin's own color is considered here; entry.keyIndex is ignored
                        // whenever the skin provides the icon.
                        if (SkinManager.currentColors.webIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.webIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("xiu".equals(entry.password)) {
                    // Keys are compared with String.equals on the literal, so matching is exact
                    // and case-sensitive; a key of "Xiu" falls through to the final default
                    // branch.
                    if (SkinManager.currentColors.xiuIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.xiuIcon);
                        // If the skin lookup yields null, the fallback securityType drawable still
                        // gets the skin tint from xiuIconColor below, not the entry's keyIndex.
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.xiuIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.xiuIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("security".equals(entry.password)) {
                    // equals compares whole strings, so a "securitycheck" key never lands in this
                    // branch even though it is tested first.
                    if (SkinManager.currentColors.securityIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.securityIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.securityIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.securityIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("securitycheck".equals(entry.password)) {
                    // securitycheck has its own pair, securityCheckIcon and
                    // securityCheckIconColor, independent of the security pair, so the two tools
                    // can be skinned differently.
                    if (SkinManager.currentColors.securityCheckIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.securityCheckIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.securityCheckIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.securityCheckIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("rubnetwork".equals(entry.password)) {
                    // When the skin has no rubNetworkIcon, rubNetworkIconColor is never read; a
                    // skin color only takes effect alongside a skin icon.
                    if (SkinManager.currentColors.rubNetworkIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.rubNetworkIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.rubNetworkIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.rubNetworkIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("portable".equals(entry.password)) {
                    // The tint test compares against 0, so a skin color of fully transparent
                    // black, 0x00000000, counts as no tint and clears the filter.
                    if (SkinManager.currentColors.portableIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.portableIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.portableIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.portableIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("traffic".equals(entry.password)) {
                    // Trace with trafficIcon set, the drawable found and trafficIconColor
                    // 0xffff5722: the skin image is shown, and every opaque pixel becomes (0xff,
                    // 0x57, 0x22).
                    if (SkinManager.currentColors.trafficIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.trafficIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.trafficIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.trafficIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("speedtest".equals(entry.password)) {
                    // With speedTestIcon 0 the result matches the default branch exactly: the
                    // entry.securityType drawable, with keyIndex as the add color.
                    if (SkinManager.currentColors.speedTestIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.speedTestIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.speedTestIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.speedTestIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("wifimall".equals(entry.password)) {
                    // The drawable is fetched from defaultSkin on every bind; nothing here caches
                    // it between calls.
                    if (SkinManager.currentColors.wifiMallIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.wifiMallIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.wifiMallIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.wifiMallIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("transfer".equals(entry.password)) {
                    // setImageDrawable and setImageResource each replace whatever drawable the
                    // recycled icon held, so no reset is needed before either.
                    if (SkinManager.currentColors.transferIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.transferIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.transferIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.transferIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("clipboard".equals(entry.password)) {
                    // Every path in each skinned branch sets both the drawable and the filter, so
                    // no combination of skin fields leaves a recycled cell with the previous
                    // entry's tint.
                    if (SkinManager.currentColors.clipboardIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.clipboardIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.clipboardIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.clipboardIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("music".equals(entry.password)) {
                    // The alpha of musicIconColor has no effect, because LightingColorFilter
                    // ignores the alpha of its add color; 0x80ff0000 tints the same red as
                    // 0xffff0000.
                    if (SkinManager.currentColors.musicIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.musicIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.musicIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.musicIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("root".equals(entry.password)) {
                    // Trace with rootIcon 0 and a non-zero rootIconColor: control goes straight to
                    // the entry defaults, so rootIconColor has no visible effect.
                    if (SkinManager.currentColors.rootIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.rootIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.rootIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.rootIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("powersave".equals(entry.password)) {
                    // Another tool key needs its own else-if with its own icon and color fields in
                    // currentColors, placed before the final else so it is tested first.
                    if (SkinManager.currentColors.powerSaveIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.powerSaveIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.powerSaveIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.powerSaveIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("log".equals(entry.password)) {
                    // Short keys cannot clash by prefix, for the same reason as security: "logs"
                    // or "login" would not match here.
                    if (SkinManager.currentColors.logIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.logIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.logIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.logIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else if ("plugin".equals(entry.password)) {
                    // plugin is the last skinned key; any key not listed, including null, fails
                    // all seventeen tests and reaches the default branch below.
                    if (SkinManager.currentColors.pluginIcon != 0) {
                        Drawable img = SkinManager.defaultSkin
                                .getDrawable(SkinManager.currentColors.pluginIcon);
                        if (img != null)
                            holder.icon.setImageDrawable(img);
                        else
                            holder.icon.setImageResource(entry.securityType);
                        if (SkinManager.currentColors.pluginIconColor != 0)
                            holder.icon.setColorFilter(new LightingColorFilter(
                                    0xff000000,
                                    SkinManager.currentColors.pluginIconColor));
                        else {
                            holder.icon.setColorFilter(null);
                        }
                    } else {
                        holder.icon.setImageResource(entry.securityType);
                        holder.icon
                                .setColorFilter(new LightingColorFilter(
                                        0xff000000, entry.keyIndex));
                    }
                } else {
                    // An unknown key while a skin is active gets the entry's own drawable and
                    // keyIndex tint, the same as when no skin is loaded.
                    holder.icon.setImageResource(entry.securityType);
                    holder.icon.setColorFilter(new LightingColorFilter(
                            0xff000000, entry.keyIndex));
                }
            else {
                // No skin loaded (currentColors or defaultSkin null): every entry, whatever its
                // key, gets its securityType drawable and keyIndex tint.
                holder.icon.setImageResource(entry.securityType);
                holder.icon.setColorFilter(new LightingColorFilter(
                        0xff000000, entry.keyIndex));
            }
            // The label comes from entry.ssid and is set on every bind of a non-null entry, so a
            // recycled cell never keeps its previous label.
            holder.name.setText(entry.ssid);
        }
        // Returns the recycled or newly inflated cell; for a null entry it comes back unchanged.
        return view;
    }
}
