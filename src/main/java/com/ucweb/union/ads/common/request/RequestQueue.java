/*
 * Runs ad requests one at a time in the order enqueued, through a state machine on its own
 * EventBus. enqueue() adds a task and starts the machine when idle. For the task at the head, the
 * machine checks the unit id and readiness, then builds and sends the request. On the callback or
 * an early exit, it removes the task, posts an Outcome with its unit id and moves on. The head of
 * pending is the task in progress, so it must stay there until STOP polls it.
 */
package com.ucweb.union.ads.common.request;

import com.ucweb.union.net.Callback;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.util.StringUtils;

import java.util.LinkedList;
import java.util.Queue;

import de.greenrobot.event.EventBus;

public class RequestQueue {
    private static final int RESULT_FAILURE = -1;
    private static final int RESULT_SUCCESS = 0;
    /* a request is in flight; the state machine waits for its callback */
    private static final int RESULT_PENDING = 1;
    /**
     * The head task was not ready, and STOP reports it with the same code as success.
     */
    private static final int RESULT_NOTYET = 2;

    private static final class State {
        static final int UNKNOWN = 0;
        static final int START = 1;
        static final int PREPARE = 2;
        static final int REQUEST = 3;
        static final int STOP = 4;
    }

    private final Callback callback;
    private final Dispatcher requester;
    private final Queue<AdTask> pending;
    public final EventBus bus;
    /**
     * Set in START and cleared in STOP when the queue runs dry. enqueue() reads it to decide
     * whether to post START, and volatile makes writes visible across threads.
     */
    private volatile boolean running;
    private int state;

    protected RequestQueue() {
        this(EventBus.builder().build(), new Dispatcher());
    }

    private RequestQueue(EventBus bus, Dispatcher requester) {
        callback = new Callback() {
            @Override
            public final void onFailure(Request request, NetworkException exception) {
                // Only network failures reach handleResponse. Responses go through verify instead.
                pending.peek().handleResponse(request, exception);
                bus.post(new StateEvent(RequestQueue.this, State.STOP, RESULT_FAILURE));
            }

            @Override
            public final void onResponse(Response response) {
                final boolean result = pending.peek().verify(response);
                bus.post(new StateEvent(RequestQueue.this, State.STOP, result ? RESULT_SUCCESS : RESULT_FAILURE));
            }
        };

        this.bus = bus;
        // The queue subscribes to its own bus, so StateEvents from enqueue() and the callback come
        // back to onEventMainThread.
        this.bus.register(this);
        this.requester = requester;
        this.pending = new LinkedList<>();
    }

    public final void enqueue(final AdTask task) {
        pending.add(task);

        // While a run is active the task waits in pending until STOP advances to it.
        if (!running) {
            bus.post(new StateEvent(this, State.START, RESULT_SUCCESS));
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(StateEvent event) {
        if (!event.isTarget(this)) {
            return;
        }

        this.state = event.state;
        int result = event.result;

        // Each pass copies the state and resets the field to UNKNOWN, so only cases that set a
        // next state keep looping. REQUEST exits with RESULT_PENDING until the callback posts
        // STOP.
        do {
            final int state = this.state;
            this.state = State.UNKNOWN;

            switch (state) {
                case State.START: {
                    running = true;
                    this.state = State.PREPARE;
                    result = RESULT_SUCCESS;
                    break;
                }

                case State.PREPARE: {
                    final AdTask task = pending.peek();
                    // A missing task or empty unit id fails without sending anything. If isReady()
                    // is false, the task goes straight to STOP with RESULT_NOTYET.
                    if (task == null || StringUtils.isEmpty(task.getUnitId())) {
                        this.state = State.STOP;
                        result = RESULT_FAILURE;
                    } else {
                        final boolean success = task.isReady();

                        this.state = success ? State.REQUEST : State.STOP;
                        result = success ? RESULT_SUCCESS : RESULT_NOTYET;
                    }
                    break;
                }

                case State.REQUEST: {
                    final Request request = pending.peek().buildRequest();
                    if (request == null) {
                        this.state = State.STOP;
                        result = RESULT_FAILURE;
                    } else {
                        requester.newCall(request).enqueue(callback);
                        result = RESULT_PENDING;
                    }
                    break;
                }

                case State.STOP: {
                    // The finished task is removed only here, which is why the callback and the
                    // earlier states use peek().
                    final String unitId = pending.poll().getUnitId();

                    // Failure posts 1001, while success and not-ready both post 1000. For example,
                    // a task whose isReady() returns false goes PREPARE, then STOP, and yields
                    // Outcome(unitId, 1000).
                    switch (result) {
                        case RESULT_FAILURE:
                            bus.post(new Outcome(unitId, 1001));
                            break;
                        case RESULT_SUCCESS:
                        case RESULT_NOTYET:
                            bus.post(new Outcome(unitId, 1000));
                            break;
                    }

                    // With tasks left, the same call continues straight into PREPARE for the new
                    // head.
                    final boolean hasNext = !pending.isEmpty();
                    if (hasNext) {
                        this.state = State.PREPARE;
                        result = RESULT_SUCCESS;
                    } else {
                        running = false;
                    }
                    break;
                }

                default:
                    break;
            }
        } while (result != RESULT_PENDING && this.state != State.UNKNOWN);
    }

    /**
     * Posted on the public bus once per finished task.
     */
    public static final class Outcome {
        public final String unitId;
        public final int errorCode;

        public Outcome(String unitId, int errorCode) {
            this.unitId = unitId;
            this.errorCode = errorCode;
        }
    }
}
