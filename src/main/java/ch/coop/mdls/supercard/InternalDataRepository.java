package ch.coop.mdls.supercard;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Process-wide store for the exchange data and the current selection. The scenes read it directly
 * instead of receiving values.
 */
class InternalDataRepository
{
    private PointsExchangeView.PointsExchangeViewData mData; //Field that stores the user's data
    /**
     * Sum of the selection in hundredths of the currency. It changes only through
     * addToSelectedSum.
     */
    private int mSelectedSum;
    /**
     * Points of the selected coupons, updated by addSelectedCoupon and removeSelectedCoupon.
     */
    private int mSelectedPoints;
    private static InternalDataRepository ourInstance; //Instance of the singleton repository
    private SparseArray<PointsExchangeView.PointsExchangeViewCoupon> mSelectedCoupons;

    public static InternalDataRepository getInstance()
    {
        if ( ourInstance == null )
        {
            // Created on first use. wipeInternalState nulls it, so the next call creates a fresh,
            // empty repository.
            ourInstance = new InternalDataRepository();
        }
        return ourInstance;
    }

    private InternalDataRepository()
    {
        mSelectedCoupons = new SparseArray<>(); //Init the selected coupons set
    }

    public void setData(PointsExchangeView.PointsExchangeViewData data)
    {
        //Set the data
        mData = data;
    }

    /**
     * Requires setData to have been called and a position that is valid in the coupon list. The
     * coupon is stored under its list position.
     */
    public void addSelectedCoupon(int position)
    {
        //Add selected coupon at the given position
        mSelectedCoupons.put(position, mData.coupons.get(position));
        mSelectedPoints += mData.coupons.get(position).points;
    }

    /**
     * Subtracts that coupon's points from the selected points. The selected sum is left unchanged.
     */
    public void removeSelectedCoupon(int position)
    {
        //Remove the coupon from the selected array
        mSelectedCoupons.remove(position);
        mSelectedPoints -= mData.coupons.get(position).points;
    }

    public boolean containsCouponAtIndex(int index)
    {
        return mSelectedCoupons.get(index) != null;
    }

    public int getSelectedCouponCount()
    {
        //Get the coupons cound from the selected list
        return mSelectedCoupons.size();
    }

    public boolean haveSelectedItems()
    {
        //Check if we have any selected coupons
        return mSelectedCoupons.size() > 0;
    }

    public ArrayList<String> getSelectedCouponsIds()
    {
        ArrayList<String> couponsIds = new ArrayList<>();
        //Iterate trough the coupons array
        for ( int iterator = 0 ; iterator < mSelectedCoupons.size() ; iterator++ )
        {
            //Get the key and value at the current position
            int key = mSelectedCoupons.keyAt(iterator);
            // SparseArray keeps its keys sorted, so the ids come out in ascending position order.
            PointsExchangeView.PointsExchangeViewCoupon coupon = mSelectedCoupons.get(key);
            if ( coupon != null )
            {
                couponsIds.add(coupon.identifier);
            }
        }
        return couponsIds;
    }

    /**
     * Getter for the data
     * @return PointsExchangeViewData object
     */
    public PointsExchangeView.PointsExchangeViewData getData()
    {
        return mData;
    }

    /**
     * Getter for the coupons list size
     * @return int Size of the coupons list
     */
    public int getCouponsListSize()
    {
        return mData.coupons.size();
    }

    /**
     * Getter for the coupon at index
     * @param index int Index for the coupon to be returned
     * @return PointsExchangeViewCoupon
     */
    public PointsExchangeView.PointsExchangeViewCoupon getCouponAtIndex(int index)
    {
        return mData.coupons.get(index);
    }

    public int getCouponBalance(int position)
    {
        return mData.coupons.get(position).balance;
    }

    public int getCouponPoints(int position)
    {
        return mData.coupons.get(position).points;
    }

    public int getUserBalance()
    {
        return mData.balance;
    }

    public int getUserMaximumBalance()
    {
        return mData.maxBalance;
    }

    public int getMaxExchangeBalance()
    {
        return mData.maxExchangeBalance;
    }

    public int getUserPoints()
    {
        return mData.points;
    }

    public int getSelectedPoints()
    {
        return mSelectedPoints;
    }

    public int getRemainingPoints()
    {
        // Example: 8000 points with 3000 selected leaves 5000.
        return mData.points - mSelectedPoints;
    }

    /**
     * A negative value lowers the sum.
     */
    public void addToSelectedSum(int value)
    {
        mSelectedSum += value;
    }

    public int getSelectedSum()
    {
        return mSelectedSum;
    }

    public boolean haveExchangeableItems()
    {
        // Null data or an empty coupon list gives false. Each coupon is compared against the
        // user's total points, not the remaining points.
        if ( mData != null && mData.coupons != null && mData.coupons.size() > 0 )
        {
            for ( int iterator = 0  ; iterator < mData.coupons.size() ; iterator++ )
            {
                int currentCouponPoints = mData.coupons.get(iterator).points;

                if ( mData.points >= currentCouponPoints )
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void wipeInternalState()
    {
        mData = null;
        mSelectedSum = 0;
        mSelectedPoints = 0;
        mSelectedCoupons.clear();
        // References obtained before the wipe still point to this cleared instance.
        ourInstance = null;
    }
}
